/*
 * Immutable meter record; meterId, energyType and energyTypeUnit are required, and the other
 * fields may be null.
 */
package app.database

data class Meter(
    @JvmField val meterId: String,
    @JvmField val customerNumber: String?,
    @JvmField val customerId: String?,
    @JvmField val dateInstallation: Long?,
    @JvmField val meterNumber: String?,
    @JvmField val meterNumberComplete: String?,
    @JvmField val energyType: String,
    @JvmField val energyTypeUnit: String
)
