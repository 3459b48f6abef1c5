/*
 * Maps a SOAP register reply: the Body element is required, so Simple XML fails parsing when it is
 * missing, and otherwise fills body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class RegisterResponseEnvelope: GeneralResponseEnvelope() {
	@Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
	@get:Element(name = "Body")
	@set:Element(name = "Body")
	var body: RegisterEnvelopeBody? = null
}
