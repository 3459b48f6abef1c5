/*
 * Maps the SOAP Body of a billing setup reply: the required getSetupResponse element, in the
 * billing service namespace with prefix ns1, becomes the response.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
class GetBillingSetupEnvelopeBody {
    @get:Element(name="getSetupResponse")
    @set:Element(name="getSetupResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/BillingService")
    var response: GetBillingSetupResponse? = null
}
