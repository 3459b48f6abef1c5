/*
 * Wraps validateReadingsResponse, parsing its required "return" child into
 * ValidateReadingResponseData; a missing return element fails the parse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class ValidateReadingResponse : GeneralResponse()
{
	@get:Element(name= "return")
	@set:Element(name= "return")
	@Namespace
	var body: ValidateReadingResponseData? = null
}
