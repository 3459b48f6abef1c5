package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * The body of the request that holds the list of parameters in the inner runtime
 * entry.
 *
 * @constructor Creates a new body item in the requests envelope.
 * @property body The body of this body item.
 */
class GetTemporaryDownPaymentBody(body: TypedParamsBody) {

    /**
     * Serialized as ns1:getTemporaryAmounts, so the element name differs from the class name.
     */
    @get:Element(name = "ns1:getTemporaryAmounts")
    @set:Element(name = "ns1:getTemporaryAmounts")
    var body: TypedParamsBody = body

}
