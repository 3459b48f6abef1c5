/*
 * Maps one payment slip from the "data" list of a payment-slips SOAP reply onto nullable string
 * fields plus a nested list of transactions. Every element is optional, so a slip missing any
 * child still deserializes and the matching property stays null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Non-strict root: child elements of a slip with no matching property are skipped rather than
 * failing the parse.
 */
@Root(strict= false)
open class JaltaNexPaymentSlipEntry
{
	// Annotated on both getter and setter so Simple reads and writes through the property
	// accessors; every property below follows the same pattern.
	@get:Element(name= "amount", required= false)
	@set:Element(name= "amount", required= false)
	var amount: String? = null

	@get:Element(name= "amount_formatted", required= false)
	@set:Element(name= "amount_formatted", required= false)
	var amount_formatted: String? = null

	@get:Element(name= "amt_open_transactions", required= false)
	@set:Element(name= "amt_open_transactions", required= false)
	var amt_open_transactions: String? = null

	@get:Element(name= "barcode", required= false)
	@set:Element(name= "barcode", required= false)
	var barcode: String? = null

	@get:Element(name= "customer_number", required= false)
	@set:Element(name= "customer_number", required= false)
	var customer_number: String? = null

	@get:Element(name= "date_expire", required= false)
	@set:Element(name= "date_expire", required= false)
	var date_expire: String? = null

	@get:Element(name= "slip_id", required= false)
	@set:Element(name= "slip_id", required= false)
	var slip_id: String? = null

	@get:Element(name= "state", required= false)
	@set:Element(name= "state", required= false)
	var state: String? = null

	// Read from a "transactions" wrapper whose "item" children each become one
	// JaltaNexSlipTransactionEntry; with no wrapper the list stays null.
	@get:ElementList(name= "transactions", entry= "item", required= false)
	@set:ElementList(name= "transactions", entry= "item", required= false)
	var transactions: List<JaltaNexSlipTransactionEntry>? = null

	@get:Element(name= "type", required= false)
	@set:Element(name= "type", required= false)
	var type: String? = null
}
