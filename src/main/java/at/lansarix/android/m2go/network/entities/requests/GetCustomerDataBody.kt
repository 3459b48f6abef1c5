package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Data class holding a TypedParamsBody object
 * containing a getCustomerData param list
 */
class GetCustomerDataBody (body:TypedParamsBody) {

    /**
     * Sent as the ns1:getCustomerData operation element around the parameter list.
     */
    @get:Element(name = "ns1:getCustomerData")
    @set:Element(name = "ns1:getCustomerData")
    var body: TypedParamsBody = body

}
