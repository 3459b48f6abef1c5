/*
 * Bundles a consumption series with its identifiers, energy type, labels and meters, and selects
 * the newest reading periods within a span of calendar years.
 */
package app.consumption2

import app.meter2.EnergyType
import java.io.Serializable
import java.util.Calendar
import java.util.Date

data class ConsumptionEntry(val meterId: String?, val customerNumber: String?, val customerId: String?, val energyType: EnergyType, val allReadings: List<ConsumptionDatePoint>, val readingLabels: List<String>, val meters: List<app.meter2.Meter2>?) : Serializable {
    /**
     * Keeps points whose end year is after the current year minus years, sorts them newest first
     * by end date then start date, keeps the first count, then returns those oldest first; with
     * years 2 in year Y, end years Y-1 and later pass.
     */
    fun recentReadings(years: Int, count: Int): List<ConsumptionDatePoint> {
        return allReadings.filter { reading ->
                            val to = reading.to;
                            val toYear = Calendar.getInstance().also { it.time = to }.get(Calendar.YEAR);
                            val curYear = Calendar.getInstance().also { it.time = Date() }.get(Calendar.YEAR);
                            toYear > (curYear - years);
                        }
                .sortedWith(
                        SelectorComparator(
                            arrayOf(
                                DatePointSelector.toDateSelector,
                                DatePointSelector.fromDateSelector
                            ),
                            0
                        )
                    )
                .take(count)
                .sortedWith(
            compareBy(DatePointSelector.toDateKeySelector, DatePointSelector.fromDateKeySelector)
        );
    }
}
