/*
 * Wraps the getContractInfo params as the element placed inside the envelope's SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetContractInfoBody(body: TypedParamsBody) {

    @get:Element(name = "ns1:getContractInfo")
    @set:Element(name = "ns1:getContractInfo")
    var body: TypedParamsBody = body

}
