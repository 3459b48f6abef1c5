/*
 * Payload of a payment-slips reply: GenericResponseData plus an optional "data" wrapper whose
 * "item" children each become a JaltaNexPaymentSlipEntry.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict= false)
open class JaltaNexPaymentSlipsResponseData : GenericResponseData()
{
	@get:ElementList(name= "data", entry= "item", required= false)
	@set:ElementList(name= "data", entry= "item", required= false)
	var data: List<JaltaNexPaymentSlipEntry>? = null
}
