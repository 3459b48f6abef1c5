/*
 * Wraps the reading data so that it is written as the ns1:validateReadings element inside a SOAP
 * body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class ValidateReadingBody(body: SubmitReadingDataParam) {
    @get:Element(name = "ns1:validateReadings")
    @set:Element(name = "ns1:validateReadings")
    var body: SubmitReadingDataParam = body
}
