/*
 * Bank identity for payments; EMPTY uses empty strings rather than nulls.
 */
package app.customer2

data class PaymentBank (
    val name: String?,
    val countryCode: String?,
    val code: String?
) {
    companion object {
        val EMPTY = PaymentBank("", "", "")
    }
}
