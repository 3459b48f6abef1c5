/*
 * Maps the SOAP Body of the getTargetContractsResponse reply, sitting between
 * GetContractOffersResponseEnvelope and GetContractOffersResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetContractOffersEnvelopeBody {

    /**
     * Required, so a Body without this element fails to parse.
     */
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/ContractService")
    @get:Element(name = "getTargetContractsResponse")
    @set:Element(name = "getTargetContractsResponse")
    var response: GetContractOffersResponse? = null
}
