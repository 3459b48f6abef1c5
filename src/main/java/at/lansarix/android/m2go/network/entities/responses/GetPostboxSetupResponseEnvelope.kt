/*
 * Root of a postbox setup SOAP reply, binding the required SOAP-ENV Body that holds the
 * getSetupResponse element.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetPostboxSetupResponseEnvelope : GeneralResponseEnvelope() {
    @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope", prefix = "SOAP-ENV")
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    var body: GetPostboxSetupResponseEnvelopeBody? = null
}
