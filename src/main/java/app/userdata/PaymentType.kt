package app.userdata

/**
 * A payment type the payment screen offers: its shown name, the server's tag and type key, whether
 * it carries an IBAN, and whether it may be chosen.
 */
data class PaymentType(
    val name: String,
    val tag: String,
    val type: String,
    val hasIban: Boolean,
    val enabled: Boolean
)
