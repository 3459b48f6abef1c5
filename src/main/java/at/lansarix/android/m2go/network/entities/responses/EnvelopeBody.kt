/*
 * Maps a body element whose testResponse child is required: it is read into success as a
 * TestResponse, and its absence fails the read.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
class EnvelopeBody
{
	@Namespace(prefix="ns1", reference="https://../services/PSS/Test/MeterService")
	@get:Element(name="testResponse")
	@set:Element(name="testResponse")
	var success: TestResponse? = null
}
