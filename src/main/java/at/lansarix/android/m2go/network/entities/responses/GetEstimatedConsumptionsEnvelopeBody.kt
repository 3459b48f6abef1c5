/*
 * Maps the SOAP Body of an estimated-consumptions reply. The getEstimatedConsumptionsResponse
 * child, in the ns1 BillingService namespace, is required, so a Body lacking it fails to parse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetEstimatedConsumptionsEnvelopeBody {

    @get:Element(name = "getEstimatedConsumptionsResponse")
    @set:Element(name = "getEstimatedConsumptionsResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/BillingService")
    var response: GetEstimatedConsumptionsResponse? = null

}
