/*
 * Entry type for a postbox message-state reply, linking Body to
 * SetPostboxMessageStateEnvelopeBody.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SetPostboxMessageStateResponseEnvelope : GeneralResponseEnvelope()
{
    /**
     * Body is required by default, so parsing throws when it is missing.
     */
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    public var body: SetPostboxMessageStateEnvelopeBody? = null
}
