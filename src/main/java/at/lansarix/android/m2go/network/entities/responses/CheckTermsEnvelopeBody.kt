/*
 * Maps the SOAP Body of a terms-check reply. Unknown children are skipped because strict is false,
 * but checkTermsResponse in the ns1 namespace is required.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class CheckTermsEnvelopeBody {
    @get:Element(name = "checkTermsResponse")
    @set:Element(name = "checkTermsResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
    var response: CheckTermsResponse? = null
}
