/*
 * Represents the SOAP body of a confirmation-code resend reply, holding the
 * requestConfirmationCodeResponse element in the ns1 namespace.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class PinResendEnvelopeBody {
    /**
     * Required, so a body without this element makes deserialization fail.
     */
    @get:Element(name = "requestConfirmationCodeResponse")
    @set:Element(name = "requestConfirmationCodeResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/DefaultService")
    var response: PinResendResponse? = null
}
