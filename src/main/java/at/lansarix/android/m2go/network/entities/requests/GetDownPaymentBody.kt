/*
 * Wraps typed params so that Simple XML writes them as an ns1:getAmounts element inside the SOAP
 * body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetDownPaymentBody(body: TypedParamsBody) {
    @get:Element(name = "ns1:getAmounts")
    @set:Element(name = "ns1:getAmounts")
    var body = body
}
