/*
 * Holds the shared state behind the consumption charts: a cache subject keyed by category and then
 * location, a filter subject, and fixed chart settings. buildChartData turns raw Consumption
 * records of one energy type into a single ConsumptionEntry. Its date-range points carry one
 * reading and one unit per requested category. ConsumptionLambda calls it and writes the results
 * into cache, while removeFilter emits a copy of the filter without one selected type.
 */
package chart

import app.list.DateFormats
import app.consumption2.ConsumptionDatePoint
import app.consumption2.ConsumptionEntry
import app.consumption2.ConsumptionFilter
import app.meter2.EnergyType

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.entities.responses.Consumption

import io.reactivex.subjects.BehaviorSubject

import java.text.SimpleDateFormat

import kotlin.jvm.internal.x_2

class ConsumptionRepository {

    val initialDisplayCount = 5
    val maxDisplayCount = 5
    /**
     * Used as the location key whenever a caller passes a null location id.
     */
    val defaultLocationKey = "defaultLocationId"

    val chartSettings = ChartDisplay().apply {
        chartType = ChartType.Line
        dataType = DataType.Absolute
        showTrendLine = false
    }

    /**
     * Outer key is the category key and inner key is the location key. It starts as an empty map.
     */
    val cache = BehaviorSubject.createDefault<HashMap<String, HashMap<String, MutableList<ConsumptionEntry>>>>(
        hashMapOf<String, HashMap<String, MutableList<ConsumptionEntry>>>()
    )

    val filterState = BehaviorSubject.createDefault<ConsumptionFilter>(
        ConsumptionFilter(
            possibleTypes = emptyList(),
            selectedTypes = emptyList(),
            selectedStartYear = null,
            selectedEndYear = null,
        )
    )

    /**
     * When the subject has no value, a fresh empty filter is returned each time; it is not emitted
     * into filterState.
     */
    val currentFilterState: ConsumptionFilter
        get() =  filterState.value ?: ConsumptionFilter(
            possibleTypes = emptyList(),
            selectedTypes = emptyList(),
            selectedStartYear = null,
            selectedEndYear = null,
        )

    /**
     * A new formatter is created on every call. It runs twice per kept record here and twice per
     * comparison in MultiComparator.
     */
    fun createDateFormat(): SimpleDateFormat = DateFormats.getDateFormat(x_2.p() as ApplicationImpl)

    fun buildChartData(energyType: EnergyType, categories: List<String>,
        consumptions: List<Consumption>): ConsumptionEntry {

        val dataPoints = mutableListOf<ConsumptionDatePoint>()

        // Records with null energyTypes, or with no entry whose id matches energyType.id, are
        // dropped. The rest are ordered by parsed dateFrom through MultiComparator kind 0.
        consumptions
            .filter { it.energyTypes?.any { type -> type.energyType == energyType.id } == true }
            .sortedWith(MultiComparator(this, 0))
            .forEach { dataPoint ->
                dataPoint.dateFrom?.let { fromDate ->
                    dataPoint.dateUntil?.let { toDate ->

                        val start = createDateFormat().parse(fromDate)
                        // Records lacking either dateFrom or dateUntil produce no data point.
                        val end = createDateFormat().parse(toDate)
                        // One amount per category, taken from the first matching energy type's
                        // medium with that name, or 0.0 if absent. For example, categories
                        // ["A","B"] with only medium A at 12.5 give [12.5, 0.0].
                        val values = categories.map {
                            dataPoint.energyTypes
                                ?.firstOrNull { data -> data.energyType == energyType.id }
                                ?.mediumList
                                ?.firstOrNull { medium -> medium.mediumName == it }
                                ?.amount ?: 0.0
                        }

                        // Parallel to values, with "" where a category has no medium, so both
                        // lists stay index-aligned with categories.
                        val units = categories.map {
                            dataPoint.energyTypes
                                ?.firstOrNull { data -> data.energyType == energyType.id }
                                ?.mediumList
                                ?.firstOrNull { medium -> medium.mediumName == it }
                                ?.unit ?: ""
                        }

                        dataPoints += ConsumptionDatePoint(
                            from = start,
                            to = end,
                            readings = values,
                            readingUnit = units
                        )
                    }
                }
            }

        // Identifier fields are null because the entry aggregates records rather than representing
        // one meter, and readingLabels reuses categories to match the reading indices.
        return ConsumptionEntry(
            meterId = null,
            customerNumber = null,
            customerId = null,
            energyType = energyType,
            allReadings = dataPoints,
            readingLabels = categories,
            meters = null
        )
    }

    /**
     * Does nothing when the subject has no value. Only the first matching type is removed, and a
     * copy is emitted even when the type was not selected.
     */
    fun removeFilter(filterType: String) {
        filterState.value?.let { currentFilterState ->
            currentFilterState.selectedTypes.toMutableList().apply {
                remove(filterType)
            }.also { selectedTypes ->
                filterState.onNext(
                    currentFilterState.copy(
                        selectedTypes = selectedTypes
                    )
                )
            }
        }
    }

}
