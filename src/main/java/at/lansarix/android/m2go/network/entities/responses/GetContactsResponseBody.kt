/*
 * Lists contacts: each item child of the data element is read as a ContactEntry, in order, and
 * without a data element the list stays null.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict=false)
open class GetContactsResponseBody : GenericResponseData() {
    @get:ElementList(name = "data", entry = "item",required = false)
    @set:ElementList(name = "data", entry = "item",required = false)
    var data: List<ContactEntry>? = null
}
