/*
 * Reads the SOAP Body of a postbox setup reply; getSetupResponse shares its name with the meter
 * setup element but is told apart by its ns1 namespace reference.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetPostboxSetupResponseEnvelopeBody {
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/PostboxService")
    @get:Element(name = "getSetupResponse")
    @set:Element(name = "getSetupResponse")
    var response: GetPostboxSetupResponse? = null
}
