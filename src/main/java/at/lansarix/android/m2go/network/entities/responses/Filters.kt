/*
 * Lists filter values for each category. Each category comes under a one-letter element, and its
 * item children are read as strings.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict=false)
open class Filters
{
	// Only the name attribute decides which XML element fills each list, so a property can be
	// renamed without changing what is read; a letter element that is absent leaves its list null.
	@get:ElementList(required=false, name="E", entry="item")
	@set:ElementList(required=false, name="E", entry="item")
	var electricityTypes: List<String>? = null

	@get:ElementList(required=false, name="G", entry="item")
	@set:ElementList(required=false, name="G", entry="item")
	var gasTypes: List<String>? = null

	@get:ElementList(required=false, name="V", entry="item")
	@set:ElementList(required=false, name="V", entry="item")
	var heatTypes: List<String>? = null

	@get:ElementList(required=false, name="A", entry="item")
	@set:ElementList(required=false, name="A", entry="item")
	var wasteWaterTypes: List<String>? = null

	@get:ElementList(required=false, name="W", entry="item")
	@set:ElementList(required=false, name="W", entry="item")
	var waterTypes: List<String>? = null
}
