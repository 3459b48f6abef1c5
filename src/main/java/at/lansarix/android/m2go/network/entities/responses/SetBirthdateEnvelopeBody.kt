/*
 * Holds the SOAP Body of a birthdate reply: setBirthdateResponse is required, and strict = false
 * lets unknown Body children pass unread.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class SetBirthdateEnvelopeBody {
	@Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
	@get:Element(name = "setBirthdateResponse")
	@set:Element(name = "setBirthdateResponse")
	var response: SetBirthdateResponse? = null
}
