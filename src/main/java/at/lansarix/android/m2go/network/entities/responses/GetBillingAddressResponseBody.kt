/*
 * Return payload of the billing address call: the common result fields plus optional data read as
 * GetBillingAddressResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
open class GetBillingAddressResponseBody : GenericResponseData()
{
	@get:Element(required=false, name="data")
	@set:Element(required=false, name="data")
	var data: GetBillingAddressResponseData? = null
}
