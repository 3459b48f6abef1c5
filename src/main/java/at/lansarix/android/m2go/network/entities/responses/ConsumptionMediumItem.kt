/*
 * Leaf of the consumption tree: one medium's amount together with its name and unit.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class ConsumptionMediumItem
{
    // Simple XML converts the text to Double, so a non-numeric amount makes parsing fail; an
    // absent amount leaves null.
    @get:Element(name = "amount", required = false)
    @set:Element(name = "amount", required = false)
    var amount: Double? = null

    @get:Element(name = "medium_name", required = false)
    @set:Element(name = "medium_name", required = false)
    var mediumName: String? = null

    @get:Element(name = "unit", required = false)
    @set:Element(name = "unit", required = false)
    var unit: String? = null
}
