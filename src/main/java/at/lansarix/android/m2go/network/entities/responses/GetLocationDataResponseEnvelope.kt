/*
 * Starts parsing a locations reply. The required SOAP-ENV Body leads to getLocationsResponse, then
 * return, then the list of Location entries.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetLocationDataResponseEnvelope : GeneralResponseEnvelope() {

    @get:Element(name = "Body")
    @set:Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = "http://schemas.xmlsoap.org/soap/envelope")
    var body: GetLocationDataEnvelopeBody? = null

}
