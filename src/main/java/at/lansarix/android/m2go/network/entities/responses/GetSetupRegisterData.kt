/*
 * Holds the registration settings sent with setup: which optional fields the form supports,
 * captions for the consent texts, and the password rules. Every element is optional, so any
 * property may be null, and a null Boolean means the server sent nothing rather than false.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root (strict = false)
class GetSetupRegisterData {
    @get:Element (name = "bill_number_supported", required = false)
    @set:Element (name = "bill_number_supported", required = false)
    // Filled from "bill_number_supported". The other "Required" flags are likewise filled from
    // their "_supported" elements.
    var billNumberRequired: Boolean? = null
    @get:Element (name = "birthdate_supported", required = false)
    @set:Element (name = "birthdate_supported", required = false)
    var birthdateRequired: Boolean? = null
    @get:Element (name = "caption_accept_terms", required = false)
    @set:Element (name = "caption_accept_terms", required = false)
    var captionAcceptTerms: String? = null
    @get:Element (name = "caption_marketing_approval", required = false)
    @set:Element (name = "caption_marketing_approval", required = false)
    var captionMarketingApproval: String? = null
    @get:Element (name = "caption_online_customer", required = false)
    @set:Element (name = "caption_online_customer", required = false)
    var captionOnlineCustomer: String? = null
    @get:Element (name = "marketing_approval_active", required = false)
    @set:Element (name = "marketing_approval_active", required = false)
    var marketingApprovalActive: Boolean? = null
    @get:Element (name = "meter_number_supported", required = false)
    @set:Element (name = "meter_number_supported", required = false)
    var meterNumberRequired: Boolean? = null
    @get:Element (name = "password_hint", required = false)
    @set:Element (name = "password_hint", required = false)
    var passwordHint: String? = null
    @get:Element (name = "password_minlength", required = false)
    @set:Element (name = "password_minlength", required = false)
    // Kept as a String, so callers must turn it into a number and deal with null or non-numeric
    // text themselves.
    var passwordMinlength: String? = null
    @get:Element (name = "password_pattern", required = false)
    @set:Element (name = "password_pattern", required = false)
    // The pattern text is stored as received. Compiling it, and handling an invalid pattern, is up
    // to the caller.
    var passwordPattern: String? = null
}
