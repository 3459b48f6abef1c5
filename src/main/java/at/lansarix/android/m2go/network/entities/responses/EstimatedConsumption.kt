/*
 * Binds one consumption estimate: a caption, a date range, a location and a breakdown by energy
 * type. Every element is optional and unknown elements are ignored, so a missing field stays null.
 * The dates stay raw strings and are not parsed here.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict=false)
open class EstimatedConsumption
{
	@get:Element(required=false, name="calculated")
	@set:Element(required=false, name="calculated")
	var calculated: Boolean? = null

	@get:Element(required=false, name="caption")
	@set:Element(required=false, name="caption")
	var caption: String? = null

	@get:Element(required=false, name="date_from")
	@set:Element(required=false, name="date_from")
	var dateFrom: String? = null

	@get:Element(required=false, name="date_until")
	@set:Element(required=false, name="date_until")
	var dateUntil: String? = null

	// Each item child of energy_types becomes one EstimatedConsumptionItem; if energy_types is
	// absent, the list stays null rather than empty.
	@get:ElementList(required=false, name="energy_types", entry="item")
	@set:ElementList(required=false, name="energy_types", entry="item")
	var energyTypes: List<EstimatedConsumptionItem>? = null

	@get:Element(required=false, name="location_id")
	@set:Element(required=false, name="location_id")
	var locationId: String? = null
}
