package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Get bill data request
 *
 * @param body SOAP Body node to use
 */
internal class GetBillBody (body: TypedParamsBody) {

    /**
     * The body node
     */
    @get:Element(name = "ns1:getBillData")
    @set:Element(name = "ns1:getBillData")
    var body: TypedParamsBody = body
}
