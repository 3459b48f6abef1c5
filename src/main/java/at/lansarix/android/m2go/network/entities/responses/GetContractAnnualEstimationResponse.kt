/*
 * Operation reply element: GeneralResponse members plus a mandatory return child parsed as
 * GetContractAnnualEstimationResponseData.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetContractAnnualEstimationResponse : GeneralResponse() {

    @Namespace
    @get:Element(name = "return")
    @set:Element(name = "return")
    var body: GetContractAnnualEstimationResponseData? = null
}
