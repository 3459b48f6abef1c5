package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * The body of the request that holds the list of parameters in the inner runtime
 * entry.
 *
 * @constructor Creates a new body item in the requests envelope.
 * @property body The body of this body item.
 */
class GetPostboxMessageFilesBody(body: TypedParamsBody) {

    /**
     * Serialized as ns1:getMessageFiles, and the parameter list sits inside that element.
     */
    @get:Element(name = "ns1:getMessageFiles")
    @set:Element(name = "ns1:getMessageFiles")
    var body: TypedParamsBody = body

}
