/*
 * Maps one partial down payment entry: its id, original and current amounts, the period it covers,
 * due date, energy type, payment type, medium and a temporary flag. All elements are optional and
 * unrecognised ones are skipped, so missing fields stay null. Values are stored exactly as the
 * text in the response.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class PartialDownPayment {
    @get:Element(name = "partial_amount_id", required = false)
    @set:Element(name = "partial_amount_id", required = false)
    var partialAmountId: String? = null

    /**
     * Amounts arrive as strings. originalValue holds the raw value and originalValueFormatted is
     * separate formatted text, so any arithmetic must parse the raw one itself.
     */
    @get:Element(name = "original_value", required = false)
    @set:Element(name = "original_value", required = false)
    var originalValue: String? = null

    @get:Element(name = "original_value_formatted", required = false)
    @set:Element(name = "original_value_formatted", required = false)
    var originalValueFormatted: String? = null

    @get:Element(name = "current_value", required = false)
    @set:Element(name = "current_value", required = false)
    var currentValue: String? = null

    /**
     * The from/until pair bounds the period as two independent strings; nothing here checks their
     * order.
     */
    @get:Element(name = "duration_from", required = false)
    @set:Element(name = "duration_from", required = false)
    var durationFrom: String? = null

    @get:Element(name = "duration_until", required = false)
    @set:Element(name = "duration_until", required = false)
    var durationUntil: String? = null

    @get:Element(name = "date_due", required = false)
    @set:Element(name = "date_due", required = false)
    var dateDue: String? = null

    @get:Element(name = "energy_type", required = false)
    @set:Element(name = "energy_type", required = false)
    var energyType: String? = null

    @get:Element(name = "payment_type_name", required = false)
    @set:Element(name = "payment_type_name", required = false)
    var paymentTypeName: String? = null

    @get:Element(name = "medium_id", required = false)
    @set:Element(name = "medium_id", required = false)
    var mediumId: String? = null

    @get:Element(name = "medium_name", required = false)
    @set:Element(name = "medium_name", required = false)
    var mediumName: String? = null

    @get:Element(name = "is_temporary", required = false)
    @set:Element(name = "is_temporary", required = false)
    var isTemporary: Boolean? = null
}
