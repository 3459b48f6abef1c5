/*
 * Holds an error from the server as code, key and message strings. Each is optional, so a partial
 * error still parses and the missing parts stay null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
open class GenericError
{
	@get:Element(required=false, name="code")
	@set:Element(required=false, name="code")
	var code: String? = null

	@get:Element(required=false, name="key")
	@set:Element(required=false, name="key")
	var key: String? = null

	@get:Element(required=false, name="message")
	@set:Element(required=false, name="message")
	var message: String? = null
}
