/*
 * Reads the required return element into ResetPasswordResponseData, which carries the optional
 * reset-password data block.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class ResetPasswordResponse: GeneralResponse() {
	@Namespace
	@get:Element(name = "return")
	@set:Element(name = "return")
	var body: ResetPasswordResponseData? = null
}
