/*
 * Holds the files listed in a message-files reply, one PostboxMessageFileEntry per item under
 * data; the list is null when data is absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetPostboxMessageFilesResponseData : GenericResponseData() {
    @get:ElementList(entry = "item", name = "data", required = false)
    @set:ElementList(entry = "item", name = "data", required = false)
    var data: List<PostboxMessageFileEntry>? = null
}
