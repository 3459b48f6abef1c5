/*
 * Describes a payment method by tag, name, type and a required start date.
 */
package app.customer2

import java.util.Date

data class PaymentMethod (
    val tag: String?,
    val name: String?,
    val from: Date,
    val type: String?
) {
    companion object {
        /**
         * The date is taken once, when the companion object is initialised.
         */
        val EMPTY = PaymentMethod("", "", Date(), "")
    }
}
