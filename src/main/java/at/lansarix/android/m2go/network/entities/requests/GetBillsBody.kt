package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Getting a list with all bills
 *
 * @param body The body of the request
 */
class GetBillsBody (body: TypedParamsBody) {

    /**
     * Serialized as ns1:getBills, and getter and setter must keep the same name.
     */
    @get:Element(name = "ns1:getBills")
    @set:Element(name = "ns1:getBills")
    var body: TypedParamsBody = body
}
