package app.database

/**
 * Mirrors one row of the counter table; only counterId and meterId are required, every other
 * column may be NULL.
 */
data class Counter(
    val counterId: String,
    val meterId: String,
    val lastDate: Long?,
    val lastReading: Double?,
    val readingType: String?,
    val readingDateFrom: Long?,
    val readingDateUntil: Long?,
    val integerPlaces: Int?,
    val decimalPlaces: Int?,
    val mediumUnit: String?,
    val isHidden: Boolean?,
    val isLocked: Boolean?,
    val mediumName: String?,
    val mediumId: String?
)
