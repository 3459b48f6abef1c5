package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Body for checking whether a customer exists
 *
 * @param body The body to use
 */
class CustomerExistsBody (body: TypedParamsBody) {
    /**
     * Getter and setter share ns1:customerExists, so writing and reading use one element name.
     */
    @get:Element(name = "ns1:customerExists")
    @set:Element(name = "ns1:customerExists")
    var body: TypedParamsBody = body
}
