/*
 * Test SOAP envelope, placed in the SOAP-ENV namespace at the root, whose required Body element is
 * read into EnvelopeBody.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict= false)
@Namespace(prefix= "SOAP-ENV", reference= "http://schemas.xmlsoap.org/soap/envelope")
class TestRequestEnvelope
{
	@get:Element(name= "Body")
	@set:Element(name= "Body")
	@Namespace(prefix= "SOAP-ENV", reference= "http://schemas.xmlsoap.org/soap/envelope")
	var body: EnvelopeBody? = null
}
