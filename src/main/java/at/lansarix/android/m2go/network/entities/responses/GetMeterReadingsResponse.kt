/*
 * Binds the required return element of a meter-readings response, whose payload holds the counter
 * list, to body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetMeterReadingsResponse : GeneralResponse() {
    @Namespace
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: GetMeterReadingsResponseData? = null
}
