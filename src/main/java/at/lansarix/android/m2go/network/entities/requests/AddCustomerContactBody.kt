package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Wraps the typed parameters in the "ns1:addContact" tag
 */
class AddCustomerContactBody(
    /**
     * @param body The body for this request
     */
    @get:Element(name = "ns1:addContact")
    @set:Element(name = "ns1:addContact")
    var body: TypedParamsBody)
