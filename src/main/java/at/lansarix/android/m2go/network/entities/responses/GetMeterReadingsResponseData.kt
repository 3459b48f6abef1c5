/*
 * Carries the counters of a meter-readings reply: each item child of the data element becomes one
 * Counter, and an absent data element leaves the list null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetMeterReadingsResponseData : GenericResponseData() {
    @get:ElementList(entry = "item", name = "data", required = false)
    @set:ElementList(entry = "item", name = "data", required = false)
    var data: List<Counter>? = null
}
