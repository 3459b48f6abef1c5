/*
 * Gathers a customer's identity, contacts, address, payment, marketing and type data in one
 * immutable value; paymentInfo is the only required nested object.
 */
package app.customer2

import java.util.Date

data class Customer (
    val customerId: String,
    val customerNumber: String,
    val firstName: String,
    val surname: String,
    val birthday: Date?,
    val isOnline: Boolean?,
    val contacts: List<Contact>?,
    val billingAddress: BillingAddress?,
    val paymentInfo: PaymentInfo,
    val parsingType: ParsingType?,
    val marketing: MarketingSettings?,
    val customerTypeTag: String?,
    val customerType: String?,
    val nameFormatTag: String?
) {
    /**
     * Computed on each access and not part of equals; an empty surname leaves a trailing space,
     * e.g. "Ann ".
     */
    val fullName: String get() = "$firstName $surname"
}
