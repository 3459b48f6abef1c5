/*
 * SOAP envelope for the registration confirmation reply; its required Body is read as a
 * PinValidationEnvelopeBody, so both replies share one body mapping.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class ConfirmRegistrationResponseEnvelope : GeneralResponseEnvelope()
{
    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @property:Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    var body: PinValidationEnvelopeBody? = null
}
