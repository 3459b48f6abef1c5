/*
 * Top level of a temporary down-payments reply: the SOAP-ENV "Body" element is mapped to a
 * GetTemporaryDownPaymentsEnvelopeBody, which carries the response.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetTemporaryDownPaymentsResponseEnvelope: GeneralResponseEnvelope () {
    @Namespace (
            reference = "http://schemas.xmlsoap.org/soap/envelope",
            prefix = "SOAP-ENV")
    @get:Element (name = "Body")
    @set:Element (name = "Body")
    var body: GetTemporaryDownPaymentsEnvelopeBody? = null
}
