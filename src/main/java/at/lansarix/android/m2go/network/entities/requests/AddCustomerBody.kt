package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Wraps the typed parameters in the "ns1:addCustomer" tag
 */
class AddCustomerBody(
    /**
     * @param body The body for this request
     */
    @get:Element(name = "ns1:addCustomer")
    @set:Element(name = "ns1:addCustomer")
    var body: TypedParamsBody)
