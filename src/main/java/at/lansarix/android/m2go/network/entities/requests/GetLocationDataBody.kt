/*
 * Holds untyped params and serializes them as the ns1:getLocations element of the SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetLocationDataBody(body: ParamsBody) {
    @get:Element(name = "ns1:getLocations")
    @set:Element(name = "ns1:getLocations")
    var body = body
}
