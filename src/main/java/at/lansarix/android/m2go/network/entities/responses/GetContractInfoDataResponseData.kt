/*
 * Inner data block of the contract info reply, adding two optional values to GenericResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetContractInfoDataResponseData : GenericResponseData() {

    /**
     * Stays null, not zero, when amt_changeable is missing.
     */
    @get:Element(name = "amt_changeable", required = false)
    @set:Element(name = "amt_changeable", required = false)
    var amtChangeable: Int? = null

    /**
     * Each item child becomes one PropertyMap; a missing list_contracts leaves null, not an empty
     * list.
     */
    @get:ElementList(name = "list_contracts", entry = "item", required = false)
    @set:ElementList(name = "list_contracts", entry = "item", required = false)
    var data: List<PropertyMap>? = null
}
