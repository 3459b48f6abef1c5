/*
 * Holds the SOAP Body of a feedback reply: sendFeedbackResponse is required, while strict = false
 * makes Simple XML ignore other Body children.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class SendFeedbackEnvelopeBody {
	@Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
	@get:Element(name = "sendFeedbackResponse")
	@set:Element(name = "sendFeedbackResponse")
	var response: SendFeedbackResponse? = null
}
