/*
 * Binds the estimate for one medium. Amounts, prices and payments come as Double next to string
 * copies formatted by the server, and there is a due date kept as text, a unit and the meters
 * covered. Every element is optional, so any absent one leaves its property null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict=false)
open class EstimatedConsumptionMediumItem
{
	@get:Element(required=false, name="actual_monthly_payment")
	@set:Element(required=false, name="actual_monthly_payment")
	var actualMonthlyPayment: Double? = null

	@get:Element(required=false, name="amount")
	@set:Element(required=false, name="amount")
	var amount: Double? = null

	@get:Element(required=false, name="date_due")
	@set:Element(required=false, name="date_due")
	var dueDate: String? = null

	@get:Element(required=false, name="medium_name")
	@set:Element(required=false, name="medium_name")
	var mediumName: String? = null

	// Each item child of meters is read as a plain string; when meters is absent the list stays
	// null, not empty.
	@get:ElementList(required=false, name="meters", entry="item")
	@set:ElementList(required=false, name="meters", entry="item")
	var meters: List<String>? = null

	@get:Element(required=false, name="monthly_payment")
	@set:Element(required=false, name="monthly_payment")
	var monthlyPayment: Double? = null

	// Kept exactly as received; nothing here derives it from monthlyPayment, so the two values can
	// disagree.
	@get:Element(required=false, name="monthly_payment_formatted")
	@set:Element(required=false, name="monthly_payment_formatted")
	var monthlyPaymentFormatted: String? = null

	@get:Element(required=false, name="price")
	@set:Element(required=false, name="price")
	var price: Double? = null

	@get:Element(required=false, name="price_formatted")
	@set:Element(required=false, name="price_formatted")
	var priceFormatted: String? = null

	@get:Element(required=false, name="unit")
	@set:Element(required=false, name="unit")
	var unit: String? = null
}
