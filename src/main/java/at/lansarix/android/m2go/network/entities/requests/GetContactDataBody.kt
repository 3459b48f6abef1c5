/*
 * Holds the params for the getContactData operation, written inside the envelope's SOAP body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class GetContactDataBody(body: TypedParamsBody) {

    @get:Element(name = "ns1:getContactData")
    @set:Element(name = "ns1:getContactData")
    var body: TypedParamsBody = body

}
