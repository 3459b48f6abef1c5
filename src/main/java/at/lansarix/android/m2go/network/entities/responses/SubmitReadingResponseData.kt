/*
 * Reads the optional data list, one Meter per item entry, on top of GenericResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class SubmitReadingResponseData : GenericResponseData()
{
    /**
     * When the data element is absent this stays null rather than becoming an empty list.
     */
    @get:ElementList(name = "data", entry = "item", required = false)
    @set:ElementList(name = "data", entry = "item", required = false)
    public var data : List<Meter>? = null
}
