/*
 * Top of the resend reply: a GeneralResponseEnvelope whose required Body, in the SOAP-ENV
 * namespace, leads to PinResendEnvelopeBody.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class PinResendResponseEnvelope : GeneralResponseEnvelope() {
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    var body: PinResendEnvelopeBody? = null
}
