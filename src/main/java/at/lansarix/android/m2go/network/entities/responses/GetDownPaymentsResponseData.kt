/*
 * Reads the optional data element as a list of DownPaymentsEntry, one per item child. With no data
 * element, the list stays null rather than empty.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetDownPaymentsResponseData : GenericResponseData() {

    @get:ElementList(name = "data", entry = "item", required = false)
    @set:ElementList(name = "data", entry = "item", required = false)
    var data: List<DownPaymentsEntry>? = null

}
