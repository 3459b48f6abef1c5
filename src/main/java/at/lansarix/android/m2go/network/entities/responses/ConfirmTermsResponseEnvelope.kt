/*
 * SOAP envelope of the confirm-terms reply; its required Body leads to ConfirmTermsEnvelopeBody,
 * then to ConfirmTermsResponse, then to the GenericResponseWithData result.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class ConfirmTermsResponseEnvelope : GeneralResponseEnvelope()
{
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @property:Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    var body: ConfirmTermsEnvelopeBody? = null
}
