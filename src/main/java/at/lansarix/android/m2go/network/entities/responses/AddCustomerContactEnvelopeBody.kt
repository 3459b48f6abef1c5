/*
 * Maps the SOAP Body of an add-contact reply. Because strict is false, Simple XML skips unknown
 * child elements, but addContactResponse in the ns1 namespace is required.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class AddCustomerContactEnvelopeBody {
    @get:Element(name = "addContactResponse")
    @set:Element(name = "addContactResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/CustomerService")
    var response: AddCustomerContactResponse? = null
}
