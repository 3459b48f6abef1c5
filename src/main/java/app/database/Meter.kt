package app.database

/**
 * Meter record; energyType and energyTypeUnit are required, the other fields may be absent.
 */
data class Meter(
    val meterId: String,
    val customerNumber: String?,
    val customerId: String?,
    val dateInstallation: Long?,
    val meterNumber: String?,
    val meterNumberComplete: String?,
    val energyType: String,
    val energyTypeUnit: String
)
