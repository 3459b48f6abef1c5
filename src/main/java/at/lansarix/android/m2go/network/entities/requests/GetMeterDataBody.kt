/*
 * Wraps typed params so that Simple XML emits them as the ns1:getMeterData element of the SOAP
 * body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetMeterDataBody(body: TypedParamsBody) {
    @get:Element(name = "ns1:getMeterData")
    @set:Element(name = "ns1:getMeterData")
    var body = body
}
