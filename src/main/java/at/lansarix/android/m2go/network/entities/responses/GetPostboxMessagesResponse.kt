/*
 * Binds the required return element of a postbox messages response, which holds per-customer
 * message lists, to body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetPostboxMessagesResponse : GeneralResponse() {
    @Namespace
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: GetPostboxMessagesResponseData? = null
}
