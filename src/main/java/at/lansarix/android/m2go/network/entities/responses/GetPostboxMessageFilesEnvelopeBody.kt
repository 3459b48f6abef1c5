/*
 * Reads the SOAP Body of a message-files reply, requiring getMessageFilesResponse under prefix ns1
 * and ignoring other children since strict is false.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetPostboxMessageFilesEnvelopeBody {
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/ContractService")
    @get:Element(name = "getMessageFilesResponse")
    @set:Element(name = "getMessageFilesResponse")
    var response: GetPostboxMessagesFilesResponse? = null
}
