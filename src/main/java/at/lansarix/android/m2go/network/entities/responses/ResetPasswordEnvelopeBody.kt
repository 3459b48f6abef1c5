/*
 * Holds the SOAP Body of a reset-password reply: resetPasswordResponse is required, and strict =
 * false lets unknown Body children pass.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class ResetPasswordEnvelopeBody {
	@Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
	@get:Element(name = "resetPasswordResponse")
	@set:Element(name = "resetPasswordResponse")
	var response: ResetPasswordResponse? = null
}
