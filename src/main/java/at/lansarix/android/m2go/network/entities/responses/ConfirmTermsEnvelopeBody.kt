/*
 * Middle level of the confirm-terms reply, between ConfirmTermsResponseEnvelope and
 * ConfirmTermsResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * With strict = false, other children of Body are skipped, but confirmTermsResponse under the ns1
 * prefix is required.
 */
@Root(strict = false)
class ConfirmTermsEnvelopeBody
{
    @get:Element(name = "confirmTermsResponse")
    @set:Element(name = "confirmTermsResponse")
    @property:Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
    var response: ConfirmTermsResponse? = null
}
