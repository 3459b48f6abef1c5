/*
 * One customer's entry in a postbox messages reply: an optional customer number and an optional
 * messages element whose item children become the message list; unlike the other payloads it has
 * no base class.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(strict = false)
open class GetPostboxCustomerMessagesResponseData {
    @get:Element(name = "customer_number", required = false)
    @set:Element(name = "customer_number", required = false)
    var customer_number: String? = null
    @get:ElementList(entry = "item", name = "messages", required = false)
    @set:ElementList(entry = "item", name = "messages", required = false)
    var data: List<PostboxMessageEntry>? = null
}
