/*
 * Outermost object for the customer data call; parsing descends through Body,
 * getCustomerDataResponse, return, then data.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetCustomerDataResponseEnvelope : GeneralResponseEnvelope() {

    /**
     * Mandatory SOAP-ENV Body element.
     */
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    var body: GetCustomerDataEnvelopeBody? = null
}
