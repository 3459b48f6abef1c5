package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Wraps the typed parameters in the "ns1:getSubCustomers" tag
 */
class ConnectedCustomersBody(
    /**
     * @param body The body for this request
     */
    @get:Element(name = "ns1:getSubCustomers")
    @set:Element(name = "ns1:getSubCustomers")
    var body: TypedParamsBody)
