/*
 * Wraps a meter-data response element and binds its required return child, which carries a list of
 * locations, to body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetMeterDataResponse : GeneralResponse() {
    @Namespace
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: GetMeterResponseData? = null
}
