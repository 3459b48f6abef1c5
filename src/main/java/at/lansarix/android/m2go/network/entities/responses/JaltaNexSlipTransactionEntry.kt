/*
 * Maps one "item" inside a payment slip's "transactions" list onto nullable string fields. Every
 * element is optional, so absent children leave their property null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Non-strict, so extra child elements in a transaction item are ignored instead of raising a parse
 * error.
 */
@Root(strict= false)
open class JaltaNexSlipTransactionEntry
{
	// Kept as raw text next to amount_formatted; no numeric parsing happens in this class.
	@get:Element(name= "amount", required= false)
	@set:Element(name= "amount", required= false)
	var amount: String? = null

	@get:Element(name= "amount_formatted", required= false)
	@set:Element(name= "amount_formatted", required= false)
	var amount_formatted: String? = null

	@get:Element(name= "date_expired", required= false)
	@set:Element(name= "date_expired", required= false)
	var date_expired: String? = null

	@get:Element(name= "descriptor", required= false)
	@set:Element(name= "descriptor", required= false)
	var descriptor: String? = null

	@get:Element(name= "due_date", required= false)
	@set:Element(name= "due_date", required= false)
	var due_date: String? = null

	@get:Element(name= "state", required= false)
	@set:Element(name= "state", required= false)
	var state: String? = null

	@get:Element(name= "transaction_id", required= false)
	@set:Element(name= "transaction_id", required= false)
	var transaction_id: String? = null

	@get:Element(name= "unit", required= false)
	@set:Element(name= "unit", required= false)
	var unit: String? = null
}
