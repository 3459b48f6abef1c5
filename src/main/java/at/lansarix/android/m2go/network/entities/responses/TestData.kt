/*
 * Test payload with a required "message" element and a required "arguments" wrapper whose "item"
 * children become Param objects; a reply missing either fails deserialization.
 */
package at.lansarix.android.m2go.network.entities.responses

import at.lansarix.android.m2go.network.entities.requests.Param
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict= false)
class TestData()
{
	@get:Element(name= "message")
	@set:Element(name= "message")
	var message: String? = null

	@get:ElementList(name= "arguments", entry= "item")
	@set:ElementList(name= "arguments", entry= "item")
	var params: List<Param>? = null
}
