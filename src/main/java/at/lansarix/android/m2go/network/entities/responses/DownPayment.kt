/*
 * Holds one amount entry read by Simple XML, with every element optional so absent ones leave
 * null, plus a nested list of PartialDownPayment items from partial_amounts.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict=false)
open class DownPayment
{
    @get:Element(name="amount_id", required=false)
    @set:Element(name="amount_id", required=false)
    var amountId: String? = null

    @get:Element(name="payment_type_name", required=false)
    @set:Element(name="payment_type_name", required=false)
    var paymentTypeName: String? = null

    @get:Element(name="location_id", required=false)
    @set:Element(name="location_id", required=false)
    var locationId: String? = null

    // These nullable Booleans have three states: true, false, and null when the element is absent.
    @get:Element(name="is_temporary", required=false)
    @set:Element(name="is_temporary", required=false)
    var isTemporary: Boolean? = null

    @get:Element(name="is_changeable", required=false)
    @set:Element(name="is_changeable", required=false)
    var isChangeable: Boolean? = null

    @get:Element(name="is_open", required=false)
    @set:Element(name="is_open", required=false)
    var isOpen: Boolean? = null

    // Dates and the duration bounds stay raw strings; nothing here parses or checks them.
    @get:Element(name="date_due", required=false)
    @set:Element(name="date_due", required=false)
    var dateDue: String? = null

    @get:Element(name="duration_from", required=false)
    @set:Element(name="duration_from", required=false)
    var durationFrom: String? = null

    @get:Element(name="duration_until", required=false)
    @set:Element(name="duration_until", required=false)
    var durationUntil: String? = null

    @get:Element(name="energy_types", required=false)
    @set:Element(name="energy_types", required=false)
    var energyTypes: String? = null

    @get:Element(name="original_value", required=false)
    @set:Element(name="original_value", required=false)
    var originalValue: String? = null

    // Kept apart from original_value; nothing here derives one from the other, so each is set only
    // when its own element is sent.
    @get:Element(name="original_value_formatted", required=false)
    @set:Element(name="original_value_formatted", required=false)
    var originalValueFormated: String? = null

    @get:Element(name="medium_name", required=false)
    @set:Element(name="medium_name", required=false)
    var mediumName: String? = null

    // Read from a partial_amounts wrapper whose children are item elements; when the wrapper is
    // absent the list stays null, not empty.
    @get:ElementList(entry="item", name="partial_amounts", required=false)
    @set:ElementList(entry="item", name="partial_amounts", required=false)
    var partialDownPayments: List<PartialDownPayment>? = null
}
