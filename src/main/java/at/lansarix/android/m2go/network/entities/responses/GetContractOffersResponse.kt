/*
 * Operation reply element: GeneralResponse members plus a mandatory return child parsed as
 * GetContractOffersResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetContractOffersResponse : GeneralResponse() {

    @Namespace
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: GetContractOffersResponseData? = null
}
