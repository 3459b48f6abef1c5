package app.list

/**
 * A time of day as hour (0 to 23) and minute, picked for a reminder. -1 stands for "not set".
 * Stored as "start:end", that is "hour:minute".
 */
data class DateRange(val hour: Int, val minute: Int)
{
    val start: Int
        get() = hour

    val end: Int
        get() = minute
}
