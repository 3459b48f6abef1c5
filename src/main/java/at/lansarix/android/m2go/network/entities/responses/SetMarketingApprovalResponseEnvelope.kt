/*
 * Entry type for a marketing-approval reply, linking Body to SetMarketingApprovalEnvelopeBody.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SetMarketingApprovalResponseEnvelope : GeneralResponseEnvelope()
{
    /**
     * Body is required, and parsing throws if it is missing.
     */
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    public var body: SetMarketingApprovalEnvelopeBody? = null
}
