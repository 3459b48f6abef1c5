/*
 * Test reply whose required "return" element is parsed into GenericResponseWithData; other
 * children are ignored.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict= false)
class TestResponse()
{
	@get:Element(name= "return")
	@set:Element(name= "return")
	var body: GenericResponseWithData? = null
}
