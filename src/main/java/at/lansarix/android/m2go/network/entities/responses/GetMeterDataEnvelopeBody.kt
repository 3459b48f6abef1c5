/*
 * Reads the SOAP Body of a meter-data reply; strict = false lets unknown siblings pass, while
 * getMeterDataResponse, under namespace prefix ns1, is required.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetMeterDataEnvelopeBody {
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/DefaultServiceHandler")
    @get:Element(name = "getMeterDataResponse")
    @set:Element(name = "getMeterDataResponse")
    var response: GetMeterDataResponse? = null
}
