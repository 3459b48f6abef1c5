/*
 * Holds bills as a list: each item child of the data element becomes one PropertyMap, in document
 * order, and a missing data element leaves the list null.
 */
package at.lansarix.android.m2go.network.entities.responses

import at.lansarix.android.m2go.network.entities.generic.PropertyMap
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict=false)
open class GetBillsResponseData : GenericResponseData() {
    @get:ElementList(name = "data", entry = "item",required = false)
    @set:ElementList(name = "data", entry = "item",required = false)
    var data: List<PropertyMap>? = null
}
