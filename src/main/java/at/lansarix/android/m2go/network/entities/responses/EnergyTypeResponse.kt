/*
 * Holds an energy type's name, tag and unit as optional strings, each null when its element is
 * missing from the reply.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict=false)
class EnergyTypeResponse
{
    @get:Element(name="name", required=false)
    @set:Element(name="name", required=false)
    var name: String? = null

    @get:Element(name="tag", required=false)
    @set:Element(name="tag", required=false)
    var tag: String? = null

    @get:Element(name="unit", required=false)
    @set:Element(name="unit", required=false)
    var unit: String? = null
}
