/*
 * Reads the unprefixed return element of a consumption reply into GetConsumptionResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetConsumptionResponse : GeneralResponse() {
    @get:Element(name = "return")
    @set:Element(name = "return")
    @Namespace
    var body: GetConsumptionResponseData? = null
}
