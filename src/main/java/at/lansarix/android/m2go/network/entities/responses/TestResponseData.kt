/*
 * Extends GenericResponseData with an optional "data" element parsed as TestData, left null when
 * absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict= false)
open class TestResponseData : GenericResponseData()
{
	@get:Element(name= "data", required= false)
	@set:Element(name= "data", required= false)
	var data: TestData? = null
}
