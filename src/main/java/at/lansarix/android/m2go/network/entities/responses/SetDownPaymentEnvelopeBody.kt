/*
 * Holds the saveAmountResponse element found inside the SOAP Body of a down-payment reply.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

/**
 * strict = false lets parsing skip unknown sibling elements instead of rejecting them.
 */
@Root(strict = false)
class SetDownPaymentEnvelopeBody
{
    @get:Element(name = "saveAmountResponse")
    @set:Element(name = "saveAmountResponse")
    @Namespace(prefix = "ns1", reference="https://../services/PSS/Test/PaymentService")
    var response: SetDownPaymentResponse? = null
}
