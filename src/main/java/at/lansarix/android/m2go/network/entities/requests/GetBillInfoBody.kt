package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Get Bill information body
 *
 * @param body The SOAP body to use
 */
class GetBillInfoBody (body: TypedParamsBody) {

    /**
     * The request body
     */
    @get:Element(name = "ns1:getBillInfo")
    @set:Element(name = "ns1:getBillInfo")
    var body: TypedParamsBody = body
}
