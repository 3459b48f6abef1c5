/*
 * Reads the required return element into SetBasicPaymentResponseData, which carries the optional
 * payment data block.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SetBasicPaymentResponse: GeneralResponse() {
	@Namespace
	@get:Element(name = "return")
	@set:Element(name = "return")
	var body: SetBasicPaymentResponseData? = null
}
