/*
 * Binds the required return element of a meter-setup response, which holds the setup data, to
 * body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetMeterSetupResponse : GeneralResponse() {
    @Namespace
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: GetMeterSetupResponseData? = null
}
