/*
 * Groups one Meter with a read-only list of its Counter records.
 */
package app.database

data class MeterWithCounters(
    val meter: Meter,
    val counters: List<Counter>
)
