/*
 * Maps the SOAP Body of a marketing setup reply. The getMarketingSetupResponse child, in the ns1
 * CustomerService namespace, is required, so a Body without it fails to parse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetMarketingSetupEnvelopeBody {
    @get:Element(name = "getMarketingSetupResponse")
    @set:Element(name = "getMarketingSetupResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
    var response: GetMarketingSetupResponse? = null
}
