/*
 * Wraps the setMarketingApprovalResponse element that Simple XML finds inside the SOAP Body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * The root is non-strict, so extra elements in Body are ignored rather than rejected.
 */
@Root(strict = false)
class SetMarketingApprovalEnvelopeBody
{
    @get:Element(name = "setMarketingApprovalResponse")
    @set:Element(name = "setMarketingApprovalResponse")
    @Namespace(prefix = "ns1", reference="https://../services/PSS/Test/CustomerService")
    var response: SetMarketingApprovalResponse? = null
}
