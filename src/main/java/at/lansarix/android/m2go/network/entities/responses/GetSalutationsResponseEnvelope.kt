/*
 * Top level of a salutations reply: the SOAP-ENV "Body" element is mapped to a
 * GetSalutationsEnvelopeBody, which holds the actual response.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetSalutationsResponseEnvelope: GeneralResponseEnvelope () {
    @Namespace (
        reference = "http://schemas.xmlsoap.org/soap/envelope",
        prefix = "SOAP-ENV")
    @get:Element (name = "Body")
    @set:Element (name = "Body")
    var body: GetSalutationsEnvelopeBody ? = null
}
