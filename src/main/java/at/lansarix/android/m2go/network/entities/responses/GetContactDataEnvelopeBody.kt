/*
 * Maps the SOAP Body of a contact data reply: the required getContactDataResponse element, in the
 * customer service namespace with prefix ns1, becomes the response.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
class GetContactDataEnvelopeBody {
    @get:Element(name="getContactDataResponse")
    @set:Element(name="getContactDataResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/CustomerService")
    var response: GetContactDataResponse? = null
}
