/*
 * Holds one energy type of an estimate and its media; both elements are optional, and each
 * medium_list item is read as an EstimatedConsumptionMediumItem.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict=false)
open class EstimatedConsumptionItem
{
	@get:Element(required=false, name="energy_type")
	@set:Element(required=false, name="energy_type")
	var energyType: String? = null

	@get:ElementList(required=false, name="medium_list", entry="item")
	@set:ElementList(required=false, name="medium_list", entry="item")
	var mediumList: List<EstimatedConsumptionMediumItem>? = null
}
