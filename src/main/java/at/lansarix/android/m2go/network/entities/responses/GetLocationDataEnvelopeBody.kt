/*
 * Maps the SOAP Body of a locations reply. Its getLocationsResponse child, in the ns1
 * DefaultServiceHandler namespace, is required, so a Body without it fails to parse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetLocationDataEnvelopeBody {
    @get:Element(name = "getLocationsResponse")
    @set:Element(name = "getLocationsResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/DefaultServiceHandler")
    var response: GetLocationDataResponse? = null
}
