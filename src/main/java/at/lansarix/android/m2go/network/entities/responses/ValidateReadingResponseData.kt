/*
 * Validation payload: GenericResponseData plus an optional "data" wrapper whose "item" children
 * each become a Meter.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict= false)
open class ValidateReadingResponseData : GenericResponseData()
{
	@get:ElementList(name= "data", entry= "item", required= false)
	@set:ElementList(name= "data", entry= "item", required= false)
	var data: List<Meter>? = null
}
