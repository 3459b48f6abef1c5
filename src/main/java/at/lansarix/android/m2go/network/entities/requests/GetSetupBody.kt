package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * The body of the request that holds the list of parameters in the inner runtime
 * entry.
 *
 * @constructor Creates a new body item in the requests envelope.
 * @property body The body of this body item.
 */
class GetSetupBody(body: TypedParamsBody) {

    /**
     * Same ns1:getSetup element as GetPostboxSetupBody, so only the wrapping class differs.
     */
    @get:Element(name = "ns1:getSetup")
    @set:Element(name = "ns1:getSetup")
    var body: TypedParamsBody = body

}
