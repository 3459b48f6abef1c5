/*
 * Holds the SOAP Body of a basic-payment reply: setBasicPaymentResponse is required, and strict =
 * false lets unknown Body children pass.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class SetBasicPaymentEnvelopeBody {
	@Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
	@get:Element(name = "setBasicPaymentResponse")
	@set:Element(name = "setBasicPaymentResponse")
	var response: SetBasicPaymentResponse? = null
}
