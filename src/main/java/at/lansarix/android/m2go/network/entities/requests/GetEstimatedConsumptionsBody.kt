/*
 * Wraps typed params so that Simple XML emits them as the ns1:getEstimatedConsumptions element in
 * the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetEstimatedConsumptionsBody(body: TypedParamsBody) {
    @get:Element(name = "ns1:getEstimatedConsumptions")
    @set:Element(name = "ns1:getEstimatedConsumptions")
    var body = body
}
