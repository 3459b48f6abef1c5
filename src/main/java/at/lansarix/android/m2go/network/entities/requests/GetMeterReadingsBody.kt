/*
 * Wraps typed params so that Simple XML emits them as the ns1:getMeterReadings element of the SOAP
 * body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetMeterReadingsBody(body: TypedParamsBody) {
    @get:Element(name = "ns1:getMeterReadings")
    @set:Element(name = "ns1:getMeterReadings")
    var body = body
}
