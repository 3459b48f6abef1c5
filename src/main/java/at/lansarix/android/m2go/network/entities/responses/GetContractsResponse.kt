/*
 * Operation reply element: GeneralResponse members plus a mandatory return child parsed as
 * GetContractsResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetContractsResponse : GeneralResponse() {

    @Namespace
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: GetContractsResponseData? = null
}
