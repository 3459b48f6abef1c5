/*
 * Holds one meter counter's settings, last reading and optional reading history; nearly every
 * field is nullable, and only nextReportDateMin and readings have defaults.
 */
package app.meter2

import java.util.Date

data class Counter2(
    val counterId: String,
    val lastDate: Date?,
    val lastReading: Double?,
    val readingType: String?,
    val readingDateFrom: Date?,
    val readingDateUntil: Date?,
    val integerPlaces: Int?,
    val decimalPlaces: Int?,
    val mediumUnit: String?,
    val isHidden: Boolean?,
    val isLocked: Boolean?,
    val mediumName: String?,
    val nextReportDateMin: Date?=null,
    val readings: List<CounterReading?>? = null,
    val obisId: String?,
    val mediumId: String?
)
