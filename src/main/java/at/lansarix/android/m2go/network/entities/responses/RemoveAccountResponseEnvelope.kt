/*
 * Wraps a remove-account reply: Simple XML reads the required Body element through the annotated
 * getter and setter of body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class RemoveAccountResponseEnvelope: GeneralResponseEnvelope() {
	@Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
	@get:Element(name = "Body")
	@set:Element(name = "Body")
	var body: RemoveAccountEnvelopeBody? = null
}
