/*
 * Wraps the getSetup params as the element placed inside the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetContractSetupBody(body: TypedParamsBody) {

    @get:Element(name = "ns1:getSetup")
    @set:Element(name = "ns1:getSetup")
    var body: TypedParamsBody = body

}
