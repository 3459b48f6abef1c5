/*
 * Holds the SOAP Body of a remove-account reply: strict = false lets Simple XML skip unknown
 * children, but removeAccountResponse must be present.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class RemoveAccountEnvelopeBody {
	@Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/AccountService")
	@get:Element(name = "removeAccountResponse")
	@set:Element(name = "removeAccountResponse")
	var response: RemoveAccountResponse? = null
}
