package app.database

/**
 * Associates a meterName with a meter, keyed by meterId.
 */
data class MeterNaming(
    val meterId: String,
    val meterName: String
)
