/*
 * Maps the SOAP Body of the contract service getSetupResponse reply, sitting between
 * GetContractSetupResponseEnvelope and GetContractSetupResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetContractSetupResponseEnvelopeBody {

    /**
     * Required, so a Body without this element fails to parse.
     */
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/ContractService")
    @get:Element(name = "getSetupResponse")
    @set:Element(name = "getSetupResponse")
    var response: GetContractSetupResponse? = null
}
