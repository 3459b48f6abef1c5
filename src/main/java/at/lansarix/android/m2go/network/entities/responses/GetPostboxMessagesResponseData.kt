/*
 * Return payload of a postbox messages reply: each item under data is one customer with that
 * customer's messages, so the result is a two-level list.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetPostboxMessagesResponseData : GenericResponseData() {
    @get:ElementList(entry = "item", name = "data", required = false)
    @set:ElementList(entry = "item", name = "data", required = false)
    var data: List<GetPostboxCustomerMessagesResponseData>? = null
}
