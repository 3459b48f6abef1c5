/*
 * Holds the required return element of getEstimatedConsumptionsResponse as
 * GetEstimatedConsumptionsResponseData, under a Namespace annotation naming no prefix.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetEstimatedConsumptionsResponse : GeneralResponse() {

    @get:Element(name = "return")
    @set:Element(name = "return")
    @Namespace
    var body: GetEstimatedConsumptionsResponseData? = null

}
