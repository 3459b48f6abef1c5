/*
 * A compact point or line chart that plots a primary series and an optional secondary series
 * against one shared domain. setDualSeries copies the data into the view's own lists and renders
 * only once inflateLayout has set needsRedraw. renderSeries clears and re-adds the series through
 * drawSeries, then updateRangeAxis fixes padded range bounds from the combined minimum and maximum
 * of both lists.
 */
package at.lansarix.android.m2go.uicomponents.charts

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import callback.PointSelectionCallback
import app.chart.AxisLabelFormat
import app.chart.ChartTouchListener
import app.chart.MeterChartView
import app.chart.SelectableLineFormatter
import com.androidplot.xy.BoundaryMode
import com.androidplot.xy.SimpleXYSeries
import com.androidplot.xy.StepMode
import com.androidplot.xy.XYGraphWidget
import com.androidplot.xy.XYPlot
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import java.text.DecimalFormat
import app.login.ActionDispatcher

class MinimalPointChartView : MeterChartView {
    private val primaryValues = ArrayList<Double>()
    private val secondaryValues = ArrayList<Double>()
    var xValues: List<PointF>? = null
    var styleSettings: PointSelectionCallback? = null

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    override fun configurePlot(xyPlot: XYPlot) {
        xyPlot.setOnTouchListener(ChartTouchListener(this, xyPlot, DEFAULT_INDEX))
    }

    /**
     * Unlike ChartView, this view replaces the range computation entirely rather than calling the
     * base version.
     */
    override fun updateRangeAxis() {
        findViewById<XYPlot>(R.id.meter_chart)?.let { xyPlot ->
            styleAxes(xyPlot)

            // The domain labels come from the chart's own domain values, the range labels are plain
            // numbers with at most one decimal, as MeterChartView formats its range axis.
            xyPlot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).format = AxisLabelFormat(this)
            xyPlot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.LEFT).format = DecimalFormat("#######.#")

            // Manually set step for range axis
            var minValue = primaryValues.minOrNull() ?: 0.0
            secondaryValues.minOrNull()?.let {min ->
                minValue = if (minValue < min) minValue else min
            }
            var maxValue = primaryValues.maxOrNull() ?: 0.0
            secondaryValues.maxOrNull()?.let {max ->
                maxValue = if (maxValue < max) max else maxValue
            }

            // In case of no series containing some data
            if (minValue == maxValue) {
                if (minValue == 0.0)
                    maxValue = 100.0
                else
                    minValue = 0.0
            }

            // SUBDIVIDE splits the range into a fixed count set by the step value, rather than
            // stepping by a value increment.
            xyPlot.setRangeStepMode(StepMode.SUBDIVIDE)
            xyPlot.setRangeStepValue(2.0)

            val diff = maxValue - minValue
            val diffStep = diff * 0.1
            // toInt() truncates toward zero, so for min 20 and max 120 (diff 100, diffStep 10),
            // (20-10)/100 = 0.1 gives 0. Negative results are raised to 0, then capped at
            // minValue. For min -30, the 0 is capped to -30.
            var rangeMin = (((minValue - diffStep) / diff).toInt() * diff).let {
                minOf(if (it < 0) 0.0 else it, minValue)
            }

            // Continuing the 20..120 example, the bounds become -40 and 120 + 60 = 180, with the
            // origin at -39.
            rangeMin -= 4 * diffStep
            minValue = rangeMin
            val rangeMax =maxValue + (diffStep * 6)
            xyPlot.setRangeBoundaries(minValue, rangeMax, BoundaryMode.FIXED)
            xyPlot.setUserRangeOrigin(minValue + 1)

            hideLegendIfEmpty(xyPlot)

            styleRangeTitle(xyPlot)
        }
    }

    override fun inflateLayout(context: Context) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.v_minimal_chart_view, this, true)

        if (domainValues.size > 0) {
            renderSeries()
        }
        needsRedraw = true
    }

    /**
     * A null secondary list leaves secondaryValues empty, so only the primary series is drawn.
     */
    override fun setDualSeries(xAxis: List<Int>, yAxisPrimary: List<Double>, yAxisSecondary: List<Double>?, domainTitle: String?, legendLabels: List<String>, rangeTitle: String?) {
        this.rangeTitle = rangeTitle

        domainValues.clear()
        domainValues.addAll(xAxis)
        primaryValues.clear()
        primaryValues.addAll(yAxisPrimary)
        secondaryValues.clear()
        yAxisSecondary?.let {
            secondaryValues.addAll(it)
        }

        // Before inflation, needsRedraw is false, so drawing waits for inflateLayout.
        if (needsRedraw) {
            renderSeries()
        }
    }

    /**
     * Every series gets the same primary colour, and the index is only stored as the formatter's
     * selectedIndex.
     */
    override fun createSeriesFormatter(index: Int): SelectableLineFormatter {
        return SelectableLineFormatter(ContextCompat.getColor(BaseApplication.appHolder.getAppContext(), R.color.meter_extended_chart_bar_primary),
            { ActionDispatcher(this, 29)(it) }
        ).also {
            it.selectedIndex = index
      }
    }

    override fun renderSeries() {
        findViewById<XYPlot>(R.id.meter_chart)?.let { xyPlot ->
            xyPlot.setOnTouchListener(ChartTouchListener(this, xyPlot, 1))
            xyPlot.setVisibility(View.VISIBLE)

            // DEFAULT_INDEX - 1 is -1, which becomes the selectedIndex of both series' formatters.
            drawSeries(DEFAULT_INDEX - 1)

            updateRangeAxis()
            xyPlot.redraw()
        }
    }

    /**
     * The plot is cleared first so repeated renders do not stack duplicate series. The secondary
     * series is added only when it has values, and both series reuse the one domainValues list.
     */
    fun drawSeries(index: Int) {
        findViewById<XYPlot>(R.id.meter_chart)?.let { xyPlot ->
            xyPlot.clear()

            xyPlot.addSeries(SimpleXYSeries(domainValues, primaryValues, "primary"), createSeriesFormatter(index))
            if (secondaryValues.size > 0) {
                xyPlot.addSeries(SimpleXYSeries(domainValues, secondaryValues, "secondary"), createSeriesFormatter(index))
            }
        }
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
