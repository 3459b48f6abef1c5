package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Wraps the typed parameters in the "ns1:getCustomerData" tag
 */
class CustomerDataBody(
    /**
     * @param body The body for this request
     */
    @get:Element(name = "ns1:getCustomerData")
    @set:Element(name = "ns1:getCustomerData")
    var body: TypedParamsBody)
