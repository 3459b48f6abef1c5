package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * The body of the request that holds the list of parameters in the inner runtime
 * entry.
 *
 * @constructor Creates a new body item in the requests envelope.
 * @property body The body of this body item.
 */
class GetPostboxMessagesBody(body: TypedParamsBody) {

    /**
     * Serialized as ns1:getMessages, holding the parameter list built by
     * GetPostboxMessagesRequest.create.
     */
    @get:Element(name = "ns1:getMessages")
    @set:Element(name = "ns1:getMessages")
    var body: TypedParamsBody = body

}
