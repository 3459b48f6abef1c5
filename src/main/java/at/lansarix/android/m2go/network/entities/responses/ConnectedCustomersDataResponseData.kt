/*
 * Adds the list of connected customers to the inherited response fields.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class ConnectedCustomersDataResponseData : GenericResponseData()
{
    /**
     * Each item child of data becomes one CustomerData; without a data element the list is null,
     * not empty.
     */
    @get:ElementList(name = "data", entry = "item", required = false)
    @set:ElementList(name = "data", entry = "item", required = false)
    var data: List<CustomerData>? = null
}
