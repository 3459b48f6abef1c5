/*
 * Adds three optional payment fields to BasicData, read from is_balance_function, bic and iban;
 * each stays null when its element is missing, so callers must check for null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element

class SetBasicPaymentResponseDataBody: BasicData()
{
	@get:Element(name = "is_balance_function", required = false)
	@set:Element(name = "is_balance_function", required = false)
	var balanceFunction: Boolean? = null

	@get:Element(name = "bic", required = false)
	@set:Element(name = "bic", required = false)
	var bic: String? = null

	@get:Element(name = "iban", required = false)
	@set:Element(name = "iban", required = false)
	var iban: String? = null
}
