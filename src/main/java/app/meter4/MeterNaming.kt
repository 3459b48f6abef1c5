/*
 * Holds a meter's id together with its display name.
 */
package app.meter4

data class MeterNaming(
    val meterId: String,
    val meterName: String
)
