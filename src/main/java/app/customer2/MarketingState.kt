package app.customer2

/** The registration entries collected over the registration steps. */
data class MarketingState (
    val userName: String,
    val password: String,
    val customerNumber: String,
    val meterNumber: String?,
    val billNumber: String?,
    val birthdate: String?,
    val termsAccepted: Boolean,
    val marketingEnabled: Boolean
)
