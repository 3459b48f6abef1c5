/*
 * Describes a meter with its energy type, counters and per-counter reading lists.
 */
package app.meter2

import app.consumption.ConsumptionComparator
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

data class Meter2(
    val meterId: String?,
    val customerNumber: String?,
    val customerId: String?,
    val dateInstallation: Date?,
    val meterNumber: String?,
    val meterNumberComplete: String?,
    val energyType: EnergyType,
    val energyTypeUnit: String?,
    val counters: List<Counter2>?,
    val allReadings: List<List<CounterReading>?>? = null,
    val loadingFinished: Boolean = false,
    val meterType: MeterType? = null,
    val removalDate: String? = null
) {


    // Keeps only readings newer than the given number of years, sorted per counter
    fun getReadingsForYears(years: Int): List<List<CounterReading>?>? {
        return allReadings?.toMutableList()?.mapIndexed { _, list ->
            val cal = Calendar.getInstance(TimeZone.getDefault()).apply {
                time = Date()
            }

            // With years = 2 and the current year Y, minYear is Y-2, so only readings dated in Y-1
            // or Y pass the strict greater-than filter.
            val minYear = cal.get(Calendar.YEAR) - years

            // A null counter list stays null in the result.
            val sorted = list?.let {
                it.filter {
                    // Reuses the same calendar to read each reading's year; minYear was already
                    // computed, so overwriting its time does not change it.
                    cal.time = it.date
                    val year = cal.get(Calendar.YEAR)
                    year > minYear
                }
            }?.sortedWith(ConsumptionComparator(10))

            with(sorted) { this }
        }
    }


}
