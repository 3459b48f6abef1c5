/*
 * Maps the SOAP Body of the estimateAnnualAmountResponse reply, sitting between
 * GetContractAnnualEstimationResponseEnvelope and GetContractAnnualEstimationResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetContractAnnualEstimationEnvelopeBody {

    /**
     * Required, so a Body without this element fails to parse.
     */
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/ContractService")
    @get:Element(name = "estimateAnnualAmountResponse")
    @set:Element(name = "estimateAnnualAmountResponse")
    var response: GetContractAnnualEstimationResponse? = null
}
