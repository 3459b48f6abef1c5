/*
 * Reads the payload of a salutations reply, turning each "item" inside the optional "data" list
 * into a SalutationEntry.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root (strict = false)
open class GetSalutationsResponseBody : GenericResponseData () {
    @get:ElementList (entry="item", name="data", required=false)
    @set:ElementList (entry="item", name="data", required=false)
    // Null when no "data" element is sent, because required is false.
    var data: List<SalutationEntry>? = null
}
