/*
 * Maps the SOAP Body of a terms reply: its "getTermsResponse" child, in the ns1 namespace declared
 * here, becomes a GetTermsResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root (strict = false)
class GetTermsEnvelopeBody {
    @Namespace (
        reference = "https://../services/PSS/AccountService",
        prefix = "ns1")
    @get:Element (name = "getTermsResponse")
    @set:Element (name = "getTermsResponse")
    var response: GetTermsResponse? = null
}
