package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Body for getting consumption data
 *
 * @param body The body to use
 */
class GetConsumptionBody (body: TypedParamsBody) {

    /**
     * Getter and setter share ns1:getConsumptions, so writing and reading use one name.
     */
    @get:Element(name = "ns1:getConsumptions")
    @set:Element(name = "ns1:getConsumptions")
    var body: TypedParamsBody = body
}
