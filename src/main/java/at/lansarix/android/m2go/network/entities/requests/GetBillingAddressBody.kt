package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * A request for getting the billing address
 *
 * @param body The body of the request
 */
class GetBillingAddressBody (body: TypedParamsBody) {

    /**
     * Matching getter and setter annotations keep both writing and reading under
     * ns1:getBillingAddress.
     */
    @get:Element(name = "ns1:getBillingAddress")
    @set:Element(name = "ns1:getBillingAddress")
    var body: TypedParamsBody = body
}
