/*
 * Root of a meter-readings SOAP reply; Body, under prefix SOAP-ENV, leads to the readings response
 * and then to its return payload.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetMeterReadingsResponseEnvelope : GeneralResponseEnvelope() {
    @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope", prefix = "SOAP-ENV")
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    var body: GetMeterReadingsEnvelopeBody? = null
}
