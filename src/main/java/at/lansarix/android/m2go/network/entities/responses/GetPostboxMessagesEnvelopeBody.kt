/*
 * Reads the SOAP Body of a postbox messages reply, requiring getMessagesResponse under prefix ns1;
 * other children are skipped because strict is false.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetPostboxMessagesEnvelopeBody {
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/ContractService")
    @get:Element(name = "getMessagesResponse")
    @set:Element(name = "getMessagesResponse")
    var response: GetPostboxMessagesResponse? = null
}
