/*
 * Holds the SOAP Body of a remove-customer reply, where removeCustomerResponse is required and
 * strict = false skips any other child elements.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class RemoveCustomerEnvelopeBody {
	@Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
	@get:Element(name = "removeCustomerResponse")
	@set:Element(name = "removeCustomerResponse")
	var response: RemoveCustomerResponse? = null
}
