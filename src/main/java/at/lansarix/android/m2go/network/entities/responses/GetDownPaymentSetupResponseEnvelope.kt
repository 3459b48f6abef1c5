/*
 * Starts parsing a down-payment setup reply. The required SOAP-ENV Body leads to getSetupResponse,
 * then return, then data, and finally settings.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetDownPaymentSetupResponseEnvelope : GeneralResponseEnvelope() {

    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    var body: GetDownPaymentSetupEnvelopeBody? = null

}
