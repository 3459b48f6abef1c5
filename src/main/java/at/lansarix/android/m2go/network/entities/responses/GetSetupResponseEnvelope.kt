/*
 * Entry point for decoding a setup reply: SOAP-ENV "Body" becomes a GetSetupEnvelopeBody, whose
 * response and return data lead down to GetSetupData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetSetupResponseEnvelope: GeneralResponseEnvelope () {
    @Namespace (
        reference = "http://schemas.xmlsoap.org/soap/envelope",
        prefix = "SOAP-ENV")
    @get:Element (name = "Body")
    @set:Element (name = "Body")
    var body: GetSetupEnvelopeBody ? = null
}
