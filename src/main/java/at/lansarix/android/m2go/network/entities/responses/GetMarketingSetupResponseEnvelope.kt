/*
 * Root of a marketing-setup SOAP reply: the required Body element, in the SOAP envelope namespace
 * under prefix SOAP-ENV, is bound to body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetMarketingSetupResponseEnvelope : GeneralResponseEnvelope() {
    @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope", prefix = "SOAP-ENV")
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    var body: GetMarketingSetupEnvelopeBody? = null
}
