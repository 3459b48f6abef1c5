/*
 * Starts parsing a down-payment amounts reply. The required SOAP-ENV Body leads to
 * getAmountsResponse, then return, then the list of entries.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetDownPaymentsResponseEnvelope : GeneralResponseEnvelope() {
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    var body: GetDownPaymentsEnvelopeBody? = null
}
