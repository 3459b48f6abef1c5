/*
 * Operation reply element: GeneralResponse members plus a mandatory return child parsed as
 * GetContractSetupResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetContractSetupResponse : GeneralResponse() {

    @Namespace
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: GetContractSetupResponseData? = null
}
