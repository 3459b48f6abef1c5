package app.userdata

/**
 * Plain value holder; equals, hashCode and copy come from the data class.
 */
data class PaymentType(
    val text: String,
    val key_tag: String,
    val key: String,
    val enableInputs: Boolean,
    val enableSwitching: Boolean
)
