/*
 * Holds the SOAP Body of a billing-address reply: setBillingAddressResponse is required, while
 * strict = false makes Simple XML ignore any other Body children.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class SetBillingAddressEnvelopeBody {
	@Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
	@get:Element(name = "setBillingAddressResponse")
	@set:Element(name = "setBillingAddressResponse")
	var response: SetBillingAddressResponse? = null
}
