/*
 * Holds the locations from a meter-data reply, each item child of data becoming one Location; the
 * list stays null when data is absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetMeterResponseData : GenericResponseData() {
    @get:ElementList(entry = "item", name = "data", required = false)
    @set:ElementList(entry = "item", name = "data", required = false)
    var data: List<Location>? = null
}
