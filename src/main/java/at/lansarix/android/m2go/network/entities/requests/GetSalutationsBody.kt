package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * The body of the request that holds the list of parameters in the inner runtime
 * entry.
 *
 * @constructor Creates a new body item in the requests envelope.
 * @property body The body of this body item.
 */
class GetSalutationsBody(body: TypedParamsBody) {

    /**
     * Serialized as ns1:getSalutations, wrapping the single login token parameter list.
     */
    @get:Element(name = "ns1:getSalutations")
    @set:Element(name = "ns1:getSalutations")
    var body: TypedParamsBody = body

}
