/*
 * Reads the required return element of removeAccountResponse into a GenericResponseWithData, on
 * top of GeneralResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class RemoveAccountResponse: GeneralResponse() {
	@Namespace
	@get:Element(name = "return")
	@set:Element(name = "return")
	var body: GenericResponseWithData? = null
}
