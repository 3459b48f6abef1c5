/*
 * Return payload of the contract info reply, adding an optional data element to
 * GenericResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetContractInfoResponseData : GenericResponseData() {

    /**
     * Null when data is absent.
     */
    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    var data: GetContractInfoDataResponseData? = null
}
