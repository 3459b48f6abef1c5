/*
 * Reads the SOAP Body of a meter-readings reply, requiring a getMeterReadingsResponse element
 * under prefix ns1 and ignoring any other children because strict is false.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetMeterReadingsEnvelopeBody {
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/DefaultServiceHandler")
    @get:Element(name = "getMeterReadingsResponse")
    @set:Element(name = "getMeterReadingsResponse")
    var response: GetMeterReadingsResponse? = null
}
