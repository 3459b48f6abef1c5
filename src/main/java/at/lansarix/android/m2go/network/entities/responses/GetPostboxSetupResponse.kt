/*
 * Binds the required return element of a postbox setup response, which holds the setup data, to
 * body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetPostboxSetupResponse : GeneralResponse() {
    @Namespace
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: GetPostboxSetupResponseData? = null
}
