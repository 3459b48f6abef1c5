/*
 * Wraps the estimateAnnualAmount params as the single element placed inside the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetContractAnnualEstimationBody(body: TypedParamsBody) {

    @get:Element(name = "ns1:estimateAnnualAmount")
    @set:Element(name = "ns1:estimateAnnualAmount")
    var body: TypedParamsBody = body

}
