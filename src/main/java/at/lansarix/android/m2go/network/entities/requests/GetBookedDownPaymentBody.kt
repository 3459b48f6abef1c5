package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * A request for getting the booked amounts
 *
 * @param body The body of the request
 */
class GetBookedDownPaymentBody (body: TypedParamsBody) {

    /**
     * The server sees the element name ns1:getBookedAmounts, which is not the class name.
     */
    @get:Element(name = "ns1:getBookedAmounts")
    @set:Element(name = "ns1:getBookedAmounts")
    var body: TypedParamsBody = body
}
