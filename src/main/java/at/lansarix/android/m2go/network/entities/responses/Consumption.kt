/*
 * One consumption entry with a caption, a date range and per-energy-type groups; it sits in
 * ConsumptionData.consumptions and holds ConsumptionItem entries.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class Consumption
{
    @get:Element(name = "caption", required = false)
    @set:Element(name = "caption", required = false)
    var caption: String? = null

    // Both dates stay raw text, so parsing them is left to the caller.
    @get:Element(name = "date_from", required = false)
    @set:Element(name = "date_from", required = false)
    var dateFrom: String? = null

    @get:Element(name = "date_until", required = false)
    @set:Element(name = "date_until", required = false)
    var dateUntil: String? = null

    // Each item under energy_types becomes a ConsumptionItem; if the list element is absent, this
    // stays null.
    @get:ElementList(name = "energy_types", entry = "item", required = false)
    @set:ElementList(name = "energy_types", entry = "item", required = false)
    var energyTypes: List<ConsumptionItem>? = null
}
