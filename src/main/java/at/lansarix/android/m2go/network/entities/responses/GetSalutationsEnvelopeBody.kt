/*
 * Reads the SOAP Body of a salutations reply, requiring getSalutationsResponse under prefix ns1;
 * any other child elements are ignored because strict is false.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetSalutationsEnvelopeBody {
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/CustomerService")
    @get:Element(name = "getSalutationsResponse")
    @set:Element(name = "getSalutationsResponse")
    var response: GetSalutationsResponse? = null
}
