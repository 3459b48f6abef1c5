/*
 * Wraps the getCustomerContracts params as the element placed inside the envelope's SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetContractsBody(body: TypedParamsBody) {

    @get:Element(name = "ns1:getCustomerContracts")
    @set:Element(name = "ns1:getCustomerContracts")
    var body: TypedParamsBody = body

}
