/*
 * Outermost object for the annual estimation call; parsing descends through Body,
 * estimateAnnualAmountResponse, return, then data.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetContractAnnualEstimationResponseEnvelope :
    GeneralResponseEnvelope() {

    /**
     * Mandatory SOAP-ENV Body element.
     */
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    var body: GetContractAnnualEstimationEnvelopeBody? = null
}
