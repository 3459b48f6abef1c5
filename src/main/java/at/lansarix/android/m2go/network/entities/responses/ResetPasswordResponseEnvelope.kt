/*
 * Wraps a reset-password reply: the required Body element is read into a
 * ResetPasswordEnvelopeBody, and parsing fails without it.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class ResetPasswordResponseEnvelope: GeneralResponseEnvelope() {
	@Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
	@get:Element(name = "Body")
	@set:Element(name = "Body")
	var body: ResetPasswordEnvelopeBody? = null
}
