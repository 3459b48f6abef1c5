/*
 * Holds one row of the counter table as CounterLoader.queryCounters reads it; only counterId and
 * meterId are non-null, and every other column may be null.
 */
package app.database

data class Counter(
    @JvmField val counterId: String,
    @JvmField val meterId: String,
    @JvmField val lastDate: Long?,
    @JvmField val lastReading: Double?,
    @JvmField val readingType: String?,
    @JvmField val readingDateFrom: Long?,
    @JvmField val readingDateUntil: Long?,
    @JvmField val integerPlaces: Int?,
    @JvmField val decimalPlaces: Int?,
    @JvmField val mediumUnit: String?,
    @JvmField val isHidden: Boolean?,
    @JvmField val isLocked: Boolean?,
    @JvmField val mediumName: String?,
    @JvmField val mediumId: String?
)
