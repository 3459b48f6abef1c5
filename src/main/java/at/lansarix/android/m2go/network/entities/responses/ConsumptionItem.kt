/*
 * Middle level of the consumption tree: one energy type with its list of medium amounts.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class ConsumptionItem
{
    // Items under medium_list map to ConsumptionMediumItem; the list is null, not empty, when
    // medium_list is absent.
    @get:ElementList(name = "medium_list", entry = "item", required = false)
    @set:ElementList(name = "medium_list", entry = "item", required = false)
    var mediumList: List<ConsumptionMediumItem>? = null

    @get:Element(name = "energy_type", required = false)
    @set:Element(name = "energy_type", required = false)
    var energyType: String? = null
}
