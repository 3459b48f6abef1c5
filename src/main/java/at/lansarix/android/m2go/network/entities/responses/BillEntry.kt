/*
 * Maps one bill entry of a reply onto nullable properties. Every element is optional, so a missing
 * one leaves its property null, and strict=false lets Simple XML skip elements not listed here.
 * Dates, amounts and the download address are kept as the raw text received, with no parsing or
 * formatting here.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class BillEntry {
    @get:Element(name = "bill_class", required = false)
    @set:Element(name = "bill_class", required = false)
    var billClass: String? = null
    @get:Element(name = "bill_date", required = false)
    @set:Element(name = "bill_date", required = false)
    var billDate: String? = null
    @get:Element(name = "bill_due_date", required = false)
    @set:Element(name = "bill_due_date", required = false)
    var billDueDate: String? = null
    @get:Element(name = "bill_number", required = false)
    @set:Element(name = "bill_number", required = false)
    var billNumber: String? = null
    @get:Element(name = "download_url", required = false)
    @set:Element(name = "download_url", required = false)
    var downloadUrl: String? = null
    @get:Element(name = "duration_from", required = false)
    @set:Element(name = "duration_from", required = false)
    var durationFrom: String? = null
    @get:Element(name = "duration_until", required = false)
    @set:Element(name = "duration_until", required = false)
    var durationUntil: String? = null
    @get:Element(name = "location_id", required = false)
    @set:Element(name = "location_id", required = false)
    var locationId: String? = null
    /**
     * Amounts are plain strings, so any numeric use, such as checking whether open_amount is above
     * zero, must parse them first and cope with null.
     */
    @get:Element(name = "open_amount", required = false)
    @set:Element(name = "open_amount", required = false)
    var openAmount: String? = null
    @get:Element(name = "payment_type", required = false)
    @set:Element(name = "payment_type", required = false)
    var paymentType: String? = null
    @get:Element(name = "price_gross", required = false)
    @set:Element(name = "price_gross", required = false)
    var priceGross: String? = null
    @get:Element(name = "price_net", required = false)
    @set:Element(name = "price_net", required = false)
    var priceNet: String? = null
    /**
     * This is the only non-string field. Simple XML converts the element text to a Boolean, and an
     * absent is_open leaves null, which is not the same as false.
     */
    @get:Element(name = "is_open", required = false)
    @set:Element(name = "is_open", required = false)
    var isOpen: Boolean? = null
}
