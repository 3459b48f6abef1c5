/*
 * Wraps a remove-customer reply: Simple XML fills body from the required Body element and fails
 * when that element is missing.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class RemoveCustomerResponseEnvelope: GeneralResponseEnvelope() {
	@Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
	@get:Element(name = "Body")
	@set:Element(name = "Body")
	var body: RemoveCustomerEnvelopeBody? = null
}
