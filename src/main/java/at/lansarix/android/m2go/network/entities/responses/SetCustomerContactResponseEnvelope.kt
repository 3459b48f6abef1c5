/*
 * Maps a SOAP reply's Body element onto a SetCustomerContactEnvelopeBody, using Simple XML.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SetCustomerContactResponseEnvelope : GeneralResponseEnvelope()
{
    /**
     * Body is required by default, so a reply without Body fails to parse.
     */
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    public var body: SetCustomerContactEnvelopeBody? = null
}
