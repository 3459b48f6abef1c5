/*
 * Wraps typed params so that Simple XML emits them as the ns1:getMarketingApproval element in the
 * SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetMarketingApprovalBody(body: TypedParamsBody) {
    @get:Element(name = "ns1:getMarketingApproval")
    @set:Element(name = "ns1:getMarketingApproval")
    var body = body
}
