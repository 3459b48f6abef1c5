/*
 * Mutable value holder for a chart's type, data type and trend-line flag, with equals, hashCode
 * and toString built from all three fields.
 */
package chart;

public final class ChartDisplay {
    public ChartType chartType;
    public DataType dataType;
    public boolean showTrendLine;

    @Override
    public final String toString() {
        return "ChartDisplay(chartType=" + this.chartType + ", dataType=" + this.dataType + ", showTrendLine=" + this.showTrendLine + ")";
    }

    @Override
    public final int hashCode() {
        // Computes (chartType hash × 31 + dataType hash) × 31 + flag hash. Both enum fields must
        // be non-null here or this throws NullPointerException, and because the fields are public
        // the hash changes whenever they are reassigned.
        int chartTypeHash = this.chartType.hashCode() * 31;
        return (chartTypeHash + this.dataType.hashCode()) * 31 + Boolean.hashCode(this.showTrendLine);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ChartDisplay)) {
            return false;
        } else {
            ChartDisplay chartDisplay = (ChartDisplay) other;
            if (this.chartType != chartDisplay.chartType) {
                return false;
            } else if (this.dataType != chartDisplay.dataType) {
                return false;
            } else {
                return this.showTrendLine == chartDisplay.showTrendLine;
            }
        }
    }
}
