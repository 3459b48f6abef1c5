/*
 * Reads the optional energy_types element as a list of EnergyTypeResponse, one per item child,
 * alongside the BasicData fields. A missing element leaves it null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
class GetGlobalSetupData : BasicData() {

    @get:ElementList(name = "energy_types", entry = "item", required = false)
    @set:ElementList(name = "energy_types", entry = "item", required = false)
    var energyTypes: List<EnergyTypeResponse>? = null

}
