/*
 * Entry type for a marketing-setup reply, read in the order Body, then setMarketingSetupResponse,
 * then return.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SetMarketingSetupResponseEnvelope : GeneralResponseEnvelope()
{
    /**
     * This element is required, so a reply without Body fails to parse.
     */
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    public var body: SetMarketingSetupEnvelopeBody? = null
}
