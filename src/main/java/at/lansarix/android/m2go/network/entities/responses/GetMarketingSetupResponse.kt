/*
 * Maps the SOAP response element of a marketing-setup call and binds its required return child to
 * body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetMarketingSetupResponse : GeneralResponse() {
    @Namespace
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: GetMarketingSetupResponseData? = null
}
