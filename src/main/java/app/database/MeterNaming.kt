/*
 * Pairs a meter id with a name; both are non-null.
 */
package app.database

data class MeterNaming(
    @JvmField val meterId: String,
    @JvmField val meterName: String
)
