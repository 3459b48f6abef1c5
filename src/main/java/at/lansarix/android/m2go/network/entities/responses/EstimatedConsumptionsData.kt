/*
 * Top-level payload of estimated consumptions: each consumptions item becomes an
 * EstimatedConsumption, and the filters element is read into Filters; either can be null when
 * absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict=false)
open class EstimatedConsumptionsData
{
	@get:ElementList(required=false, name="consumptions", entry="item")
	@set:ElementList(required=false, name="consumptions", entry="item")
	var consumptions: List<EstimatedConsumption>? = null

	@get:Element(required=false, name="filters")
	@set:Element(required=false, name="filters")
	var filter: Filters? = null
}
