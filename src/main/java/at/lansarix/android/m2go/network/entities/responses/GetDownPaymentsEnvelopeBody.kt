/*
 * Maps the SOAP Body of a down-payment amounts reply. Its getAmountsResponse child, in the ns1
 * PaymentService namespace, is required, so its absence fails the parse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetDownPaymentsEnvelopeBody {
    @get:Element(name = "getAmountsResponse")
    @set:Element(name = "getAmountsResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/PaymentService")
    var response: GetDownPaymentsResponse? = null
}
