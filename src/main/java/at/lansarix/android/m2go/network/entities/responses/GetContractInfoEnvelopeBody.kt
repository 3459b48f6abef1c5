/*
 * Maps the SOAP Body of the getContractInfoResponse reply, sitting between
 * GetContractInfoResponseEnvelope and GetContractInfoResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetContractInfoEnvelopeBody {

    /**
     * Required, so a Body without this element fails to parse.
     */
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/BillingService")
    @get:Element(name = "getContractInfoResponse")
    @set:Element(name = "getContractInfoResponse")
    var response: GetContractInfoResponse? = null
}
