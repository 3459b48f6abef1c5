/*
 * Wraps a delete-contact reply: the required Body element is parsed into a
 * RemoveCustomerContactEnvelopeBody, and a missing Body makes parsing fail.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class RemoveCustomerContactResponseEnvelope: GeneralResponseEnvelope() {
	@Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
	@get:Element(name = "Body")
	@set:Element(name = "Body")
	var body: RemoveCustomerContactEnvelopeBody? = null
}
