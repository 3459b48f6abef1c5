/*
 * Holds the SOAP Body of a delete-contact reply: deleteContactResponse is required, while strict =
 * false makes Simple XML ignore any other Body children.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class RemoveCustomerContactEnvelopeBody {
	@Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
	@get:Element(name = "deleteContactResponse")
	@set:Element(name = "deleteContactResponse")
	var response: RemoveCustomerContactResponse? = null
}
