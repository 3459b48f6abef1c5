/*
 * Common result fields extended by the bill and billing-address payload classes: an optional
 * error, a login token, a meta block and a success flag. All of them are optional, so a null
 * success means the flag was absent, not false.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
open class GenericResponseData
{
	@get:Element(required=false, name="error")
	@set:Element(required=false, name="error")
	var error: GenericError? = null

	@get:Element(required=false, name="login_token")
	@set:Element(required=false, name="login_token")
	var loginToken: String? = null

	@get:Element(required=false, name="meta")
	@set:Element(required=false, name="meta")
	var meta: MetaData? = null

	@get:Element(required=false, name="success")
	@set:Element(required=false, name="success")
	var success: Boolean? = null
}
