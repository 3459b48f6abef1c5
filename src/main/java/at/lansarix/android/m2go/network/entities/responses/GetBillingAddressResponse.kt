/*
 * Reads the required return element of the billing address response into
 * GetBillingAddressResponseBody; the read fails without it.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetBillingAddressResponse : GeneralResponse()
{
	@Namespace
	@get:Element(name="return")
	@set:Element(name="return")
	var body: GetBillingAddressResponseBody? = null
}
