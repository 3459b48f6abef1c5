/*
 * Holds one customer's record as read by Simple XML from elements that may each be absent, so each
 * mapped property keeps its default when its element is missing. The name and surName getters
 * derive a first and last name from name1 and name2 and, as a side effect, store in parsingType
 * which case applied. Both getters test the same cases in the same order, so after either is read
 * parsingType matches the current names, and it goes stale when the names change until one is read
 * again.
 */
package at.lansarix.android.m2go.network.entities.responses

import app.customer2.ParsingType
import dispatch.ActionDispatcher
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
open class CustomerData : BasicData()
{
    @get:Element(name="customer_id", required=false)
    @set:Element(name="customer_id", required=false)
    var customerId: String? = null

    @get:Element(name="customer_number", required=false)
    @set:Element(name="customer_number", required=false)
    var customerNumber: String? = null

    @get:Element(name="customer_type", required=false)
    @set:Element(name="customer_type", required=false)
    var customer_type: String? = null

    @get:Element(name="customer_type_tag", required=false)
    @set:Element(name="customer_type_tag", required=false)
    var customer_type_tag: String? = null

    @get:Element(name="birthdate", required=false)
    @set:Element(name="birthdate", required=false)
    var birthdate: String? = null

    @get:Element(name="payment_is_balance_function", required=false)
    @set:Element(name="payment_is_balance_function", required=false)
    var paymentIsBalanceFunction: Boolean? = null

    @get:Element(name="payment_method_from", required=false)
    @set:Element(name="payment_method_from", required=false)
    var paymentMethodFrom: String? = null

    @get:Element(name="payment_bic", required=false)
    @set:Element(name="payment_bic", required=false)
    var paymentBic: String? = null

    /**
     * Unlike the other strings this defaults to an empty string, so it is non-null when
     * payment_iban is absent.
     */
    @get:Element(name="payment_iban", required=false)
    @set:Element(name="payment_iban", required=false)
    var paymentIban: String? = ""

    @get:Element(name="payment_method_tag", required=false)
    @set:Element(name="payment_method_tag", required=false)
    var paymentMethodTag: String? = null

    @get:Element(name="payment_type", required=false)
    @set:Element(name="payment_type", required=false)
    var paymentType: String? = null

    @get:Element(name="payment_method_name", required=false)
    @set:Element(name="payment_method_name", required=false)
    var paymentMethodName: String? = null

    @get:Element(name="payment_account_number", required=false)
    @set:Element(name="payment_account_number", required=false)
    var paymentAccountNumber: String? = null

    @get:Element(name="payment_bank_country_code", required=false)
    @set:Element(name="payment_bank_country_code", required=false)
    var paymentBankCountryCode: String? = null

    @get:Element(name="payment_bank_code", required=false)
    @set:Element(name="payment_bank_code", required=false)
    var paymentBankCode: String? = null

    @get:Element(name="payment_bank_name", required=false)
    @set:Element(name="payment_bank_name", required=false)
    var paymentBankName: String? = null

    @get:Element(name="name1", required=false)
    @set:Element(name="name1", required=false)
    var name1: String? = null

    @get:Element(name="name2", required=false)
    @set:Element(name="name2", required=false)
    var name2: String? = null

    @get:Element(name="name_format_tag", required=false)
    @set:Element(name="name_format_tag", required=false)
    var name_format_tag: String? = null

    @get:Element(name="is_online", required=false)
    @set:Element(name="is_online", required=false)
    var isOnline: Boolean? = null

    @get:Element(name="is_online_raw", required=false)
    @set:Element(name="is_online_raw", required=false)
    var isOnlineRaw: String? = null

    @get:Element(name="is_payment_annual_advance", required=false)
    @set:Element(name="is_payment_annual_advance", required=false)
    var isPaymentAnnualAdvance: Boolean? = null

    @get:Element(name="confirmation_state", required=false)
    @set:Element(name="confirmation_state", required=false)
    var confirmationState: String? = null

    @get:Element(name="confirmation_mode", required=false)
    @set:Element(name="confirmation_mode", required=false)
    var confirmationMode: String? = null

    @get:Element(name="payment_status", required=false)
    @set:Element(name="payment_status", required=false)
    var paymentStatus: String? = null

    /**
     * Has no XML annotation and is written only by the name and surName getters, so it stays null
     * until one of them is read.
     */
    var parsingType: ParsingType? = null

    // When name2 is missing, name1 is split at a comma ("last, first") or a space ("first last")
    val name: String?
        get() {
            // The first matching case wins, and a blank name2 counts as missing, so "Jane Doe"
            // with a blank name2 still goes through the split cases.
            val action : ActionDispatcher<ParsingType, String> = when {
                name1 != null && name1!!.isNotBlank() && name2 != null && name2!!.isNotBlank() -> {
                    ActionDispatcher(ParsingType.BOTH, name1!!)
                }
                // Yields an empty string, while surName yields name2 or an empty string for the
                // same case.
                name1 == null -> {
                    ActionDispatcher(ParsingType.NONE, "")
                }
                // Comma is tested before space, so "Doe, Jane" splits at the comma into "Doe" and
                // " Jane" and yields "Jane". Two or more commas, as in "a,b,c", give more than two
                // parts and fall through.
                name1!!.contains(",") && name1!!.split(",").size == 2 -> {
                    val parts = name1!!.split(",")
                    ActionDispatcher(ParsingType.COMMA, parts[1].trim())
                }
                // Needs exactly one space: "Jane Doe" yields "Jane", but "Mary Ann Doe" gives
                // three parts and reaches the else case.
                name1!!.contains(" ") && name1!!.split(" ").size == 2 -> {
                    val parts = name1!!.split(" ")
                    ActionDispatcher(ParsingType.SPACE, parts[0].trim())
                }
                else -> {
                    // Also covers a blank or one-word name1, which is returned unchanged as the
                    // first name.
                    ActionDispatcher(ParsingType.NONE, name1!!)
                }
            }

            // Overwrites whatever the last read of name or surName stored.
            parsingType = action.target
            return action.payload
        }

    val surName: String?
        get() {
            // Mirrors name case for case and returns the other part, so the two getters split one
            // name1 the same way.
            val action : ActionDispatcher<ParsingType, String> = when {
                name1 != null && name1!!.isNotBlank() && name2 != null && name2!!.isNotBlank() -> {
                    ActionDispatcher(ParsingType.BOTH, name2!!)
                }
                name1 == null -> {
                    // With no name1 the whole surname comes from name2, or an empty string when
                    // that is null too.
                    ActionDispatcher(ParsingType.NONE, name2 ?: "")
                }
                name1!!.contains(",") && name1!!.split(",").size == 2 -> {
                    val parts = name1!!.split(",")
                    // Text before the comma, trimmed: "Doe, Jane" gives "Doe".
                    ActionDispatcher(ParsingType.COMMA, parts[0].trim())
                }
                name1!!.contains(" ") && name1!!.split(" ").size == 2 -> {
                    val parts = name1!!.split(" ")
                    // Text after the space: "Jane Doe" gives "Doe".
                    ActionDispatcher(ParsingType.SPACE, parts[1].trim())
                }
                else -> {
                    // An unsplittable name1 goes wholly to name, so the surname falls back to
                    // name2, or empty when it is null; a blank name1 with a non-blank name2 also
                    // ends here and yields name2.
                    ActionDispatcher(ParsingType.NONE, name2 ?: "")
                }
            }

            parsingType = action.target
            return action.payload
        }
}
