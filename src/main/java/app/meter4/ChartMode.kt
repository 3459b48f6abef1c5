package app.meter4

/**
 * What the meter history chart shows: the readings themselves or the differences between them.
 */
enum class ChartMode {
    VALUES,
    DIFFERENCE
}
