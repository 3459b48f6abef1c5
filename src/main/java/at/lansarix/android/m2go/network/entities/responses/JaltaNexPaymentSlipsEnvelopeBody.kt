/*
 * Holds the SOAP Body of a payment-slips reply; its required "getPaymentSlipsResponse" child in
 * the ns1 namespace becomes the response, and a Body lacking it fails deserialization.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict= false)
class JaltaNexPaymentSlipsEnvelopeBody
{
	@get:Element(name= "getPaymentSlipsResponse")
	@set:Element(name= "getPaymentSlipsResponse")
	@Namespace(prefix= "ns1", reference= "https://../services/PSS/Test/PaymentService")
	var response: JaltaNexPaymentSlipsResponse? = null
}
