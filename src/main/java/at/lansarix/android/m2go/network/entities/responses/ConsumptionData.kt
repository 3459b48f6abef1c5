/*
 * Root of the consumption payload: filter settings plus Consumption entries, which nest
 * ConsumptionItem and then ConsumptionMediumItem below.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class ConsumptionData
{
    @get:Element(name = "filters", required = false)
    @set:Element(name = "filters", required = false)
    var filter: Filters? = null

    // A missing consumptions element leaves null, so callers must check before iterating.
    @get:ElementList(name = "consumptions", entry = "item", required = false)
    @set:ElementList(name = "consumptions", entry = "item", required = false)
    var consumptions: List<Consumption>? = null
}
