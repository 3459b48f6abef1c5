/*
 * Account details plus a required payment method and bank.
 */
package app.customer2

data class PaymentInfo (
    val status: String?,
    val iban: String?,
    val bic: String?,
    val accountNumber: String?,
    val balanceFunction: String?,
    val method: PaymentMethod,
    val bank: PaymentBank
) {
    companion object {
        /**
         * balanceFunction here is the text "false", not an empty string.
         */
        val EMPTY = PaymentInfo("", "", "", "", "false", PaymentMethod.EMPTY, PaymentBank.EMPTY)
    }
}
