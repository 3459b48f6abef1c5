/*
 * Maps one medium-type XML record onto nullable properties: an energy-type tag and name, a unit,
 * internal and external names, and locked and hidden flags. The root is lenient, so unknown
 * elements are skipped. Each element is optional, so an absent one leaves its property null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class MediumType {
    @get:Element(name = "energy_type_tag", required = false)
    @set:Element(name = "energy_type_tag", required = false)
    var energyTypeTag: String? = null

    @get:Element(name = "energy_type_name", required = false)
    @set:Element(name = "energy_type_name", required = false)
    var energyTypeName: String? = null

    @get:Element(name = "unit", required = false)
    @set:Element(name = "unit", required = false)
    var unit: String? = null

    @get:Element(name = "name_internal", required = false)
    @set:Element(name = "name_internal", required = false)
    var nameInternal: String? = null

    @get:Element(name = "name_external", required = false)
    @set:Element(name = "name_external", required = false)
    var nameExternal: String? = null

    /**
     * Nullable Boolean, so null (element absent) stays distinct from an explicit false.
     */
    @get:Element(name = "locked", required = false)
    @set:Element(name = "locked", required = false)
    var locked: Boolean? = null

    @get:Element(name = "hidden", required = false)
    @set:Element(name = "hidden", required = false)
    var hidden: Boolean? = null
}
