/*
 * Reads the optional data element as a list of Location, one per item child. Without a data
 * element, the list stays null, not empty.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetLocationResponseData : GenericResponseData() {

    @get:ElementList(name = "data", entry = "item", required = false)
    @set:ElementList(name = "data", entry = "item", required = false)
    var data: List<Location>? = null

}
