package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

/**
 * Deleting a reading request
 *
 * @param body The SOAP Body to use
 */
class DeleteReadingBody (body: TypedParamsBody) {

    /**
     * The request body
     */
    @get:Element(name = "ns1:deleteReading")
    @set:Element(name = "ns1:deleteReading")
    var body: TypedParamsBody = body
}
