/*
 * Bill overview payload: the list of bills, plus the count and sum of open payments, with the sum
 * also as a preformatted string. Because it extends GenericResponseData, error and success
 * elements may also appear at this level.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict=false)
open class GetBillInfoDataResponseData : GenericResponseData()
{
	@get:Element(required=false, name="amt_open_payments")
	@set:Element(required=false, name="amt_open_payments")
	var amtOpenPayments: Int? = null

	/**
	 * Each list_bills item becomes one BillEntry.
	 */
	@get:ElementList(required=false, name="list_bills", entry="item")
	@set:ElementList(required=false, name="list_bills", entry="item")
	var data: List<BillEntry>? = null

	@get:Element(required=false, name="sum_open_payments")
	@set:Element(required=false, name="sum_open_payments")
	var sumOpenPayments: Float? = null

	@get:Element(required=false, name="sum_open_payments_formatted")
	@set:Element(required=false, name="sum_open_payments_formatted")
	var sumOpenPaymentsFormatted: String? = null
}
