/*
 * Root of a postbox message-files SOAP reply; the required SOAP-ENV Body leads to the files
 * response and then to its return payload.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetPostboxMessageFilesResponseEnvelope : GeneralResponseEnvelope() {
    @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope", prefix = "SOAP-ENV")
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    var body: GetPostboxMessageFilesEnvelopeBody? = null
}
