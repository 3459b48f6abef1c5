/*
 * Outermost level of the SOAP reply: the required Body element in the SOAP-ENV namespace is read
 * into CheckTermsEnvelopeBody, and a missing Body makes parsing fail.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class CheckTermsResponseEnvelope : GeneralResponseEnvelope()
{
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @property:Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    var body: CheckTermsEnvelopeBody? = null
}
