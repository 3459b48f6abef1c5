/*
 * Return payload of the customer setup reply, adding an optional GetCustomerSetupData element to
 * GenericResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetCustomerSetupResponseData : GenericResponseData() {

    /**
     * Null when data is absent.
     */
    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    var data: GetCustomerSetupData? = null
}
