/*
 * Entry type for a set-names reply, leading from Body to SetNamesEnvelopeBody.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SetNamesResponseEnvelope : GeneralResponseEnvelope()
{
    /**
     * Body is required, so parsing throws when it is absent.
     */
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    public var body: SetNamesEnvelopeBody? = null
}
