/*
 * Wraps the getTargetContracts params as the element placed inside the envelope's SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetContractOffersBody(body: TypedParamsBody) {

    @get:Element(name = "ns1:getTargetContracts")
    @set:Element(name = "ns1:getTargetContracts")
    var body: TypedParamsBody = body

}
