/*
 * Adds an optional BasicData payload under data to the common result fields inherited from
 * GenericResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
open class GenericResponseWithData : GenericResponseData()
{
	@get:Element(required=false, name="data")
	@set:Element(required=false, name="data")
	var data: BasicData? = null
}
