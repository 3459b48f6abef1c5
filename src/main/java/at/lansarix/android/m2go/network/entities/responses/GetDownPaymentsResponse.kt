/*
 * Holds the required return element of getAmountsResponse as GetDownPaymentsResponseData, under a
 * Namespace annotation naming no prefix.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetDownPaymentsResponse : GeneralResponse() {

    @get:Element(name = "return")
    @set:Element(name = "return")
    @Namespace
    var body: GetDownPaymentsResponseData? = null

}
