/*
 * Holds the SOAP Body of a set-contact reply: setContactResponse is required, while strict = false
 * makes Simple XML skip other Body children.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class SetCustomerContactEnvelopeBody {
	@Namespace(prefix = "ns1", reference = "https://../services/PSS/CustomerService")
	@get:Element(name = "setContactResponse")
	@set:Element(name = "setContactResponse")
	var response: SetCustomerContactResponse? = null
}
