/*
 * Maps the SOAP Body of a consumption reply: the required getConsumptionsResponse element, plural
 * in name, in the ns1 billing service namespace, becomes a GetConsumptionResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
class GetConsumptionEnvelopeBody {
    @get:Element(name="getConsumptionsResponse")
    @set:Element(name="getConsumptionsResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/BillingService")
    var response: GetConsumptionResponse? = null
}
