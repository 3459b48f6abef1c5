/*
 * Maps the SOAP Body of the getCustomerContractsResponse reply, sitting between
 * GetContractsResponseEnvelope and GetContractsResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetContractsEnvelopeBody {

    /**
     * Required, so a Body without this element fails to parse.
     */
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/ContractService")
    @get:Element(name = "getCustomerContractsResponse")
    @set:Element(name = "getCustomerContractsResponse")
    var response: GetContractsResponse? = null
}
