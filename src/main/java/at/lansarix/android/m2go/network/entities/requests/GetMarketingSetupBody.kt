/*
 * Wraps typed params so that Simple XML emits them as the ns1:getMarketingSetup element of the
 * SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetMarketingSetupBody(body: TypedParamsBody) {
    @get:Element(name = "ns1:getMarketingSetup")
    @set:Element(name = "ns1:getMarketingSetup")
    var body = body
}
