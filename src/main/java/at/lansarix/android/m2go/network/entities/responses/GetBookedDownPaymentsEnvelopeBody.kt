/*
 * Maps the SOAP Body of a booked amounts reply in the payment service namespace: the required
 * getBookedAmountsResponse element is read into a GetDownPaymentsResponse, even though the names
 * differ.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
class GetBookedDownPaymentsEnvelopeBody {
    @get:Element(name="getBookedAmountsResponse")
    @set:Element(name="getBookedAmountsResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/PaymentService")
    var response: GetDownPaymentsResponse? = null
}
