/*
 * Maps the SOAP Body of a temporary amounts reply: its "getTemporaryAmountsResponse" element in
 * the ns1 namespace is decoded into a GetDownPaymentsResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root (strict = false)
class GetTemporaryDownPaymentsEnvelopeBody {
    @Namespace (
            reference = "https://../services/PSS/Test/PaymentService",
            prefix = "ns1")
    @get:Element (name = "getTemporaryAmountsResponse")
    @set:Element (name = "getTemporaryAmountsResponse")
    // Reuses the down-payments response type, so both replies must have the same inner layout.
    var response: GetDownPaymentsResponse? = null
}
