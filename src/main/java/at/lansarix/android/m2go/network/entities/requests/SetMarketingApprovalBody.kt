/*
 * Wraps the typed parameter list in the ns1:setMarketingApproval element of the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SetMarketingApprovalBody(
    @get:Element(name = "ns1:setMarketingApproval") @set:Element(name = "ns1:setMarketingApproval") var body : TypedParamsBody
)
