/*
 * SOAP Body of a readings-validation reply; its required "validateReadingsResponse" child in the
 * ns1 namespace becomes the response, and unknown siblings are skipped.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict= false)
class ValidateReadingEnvelopeBody
{
	@get:Element(name= "validateReadingsResponse")
	@set:Element(name= "validateReadingsResponse")
	@Namespace(prefix= "ns1", reference= "https://../services/PSS/Test/DefaultServiceHandler")
	var response: ValidateReadingResponse? = null
}
