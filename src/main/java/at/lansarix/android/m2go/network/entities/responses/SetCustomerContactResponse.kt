/*
 * Reads the required return element of setContactResponse into SetCustomerContactResponseData,
 * which may carry the saved contact.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class SetCustomerContactResponse: GeneralResponse() {
	@Namespace
	@get:Element(name = "return")
	@set:Element(name = "return")
	var body: SetCustomerContactResponseData? = null
}
