/*
 * Reads the required return element of sendFeedbackResponse into a GenericResponseWithData,
 * extending GeneralResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SendFeedbackResponse: GeneralResponse() {
	@Namespace
	@get:Element(name = "return")
	@set:Element(name = "return")
	var body: GenericResponseWithData? = null
}
