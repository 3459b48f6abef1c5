/*
 * Adds an optional use_code flag to BasicData; a missing element leaves useCode null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element

class ResetPasswordResponseDataBody: BasicData() {
	@get:Element(name = "use_code", required = false)
	@set:Element(name = "use_code", required = false)
	var useCode: Boolean? = null
}
