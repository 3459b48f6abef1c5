/*
 * Represents the SOAP body of a registration confirmation reply. Its confirmRegistrationResponse
 * element in the ns1 namespace is required, so parsing fails without it.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class PinValidationEnvelopeBody {
    @get:Element(name = "confirmRegistrationResponse")
    @set:Element(name = "confirmRegistrationResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/DefaultService")
    var response: PinValidationResponse? = null
}
