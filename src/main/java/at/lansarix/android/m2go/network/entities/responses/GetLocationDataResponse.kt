/*
 * Holds the required return element of getLocationsResponse as GetLocationResponseData, under a
 * Namespace annotation naming no prefix.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetLocationDataResponse : GeneralResponse() {

    @get:Element(name = "return")
    @set:Element(name = "return")
    @Namespace
    var body: GetLocationResponseData? = null

}
