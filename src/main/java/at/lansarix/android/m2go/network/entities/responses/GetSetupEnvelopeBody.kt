/*
 * Maps the SOAP Body of a setup reply: its "getSetupResponse" child, in the ns1 namespace declared
 * here, becomes a GetSetupResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root (strict = false)
class GetSetupEnvelopeBody {
    @Namespace (
        reference = "https://../services/PSS/Test/CustomerService",
        prefix = "ns1")
    @get:Element (name = "getSetupResponse")
    @set:Element (name = "getSetupResponse")
    // The element is required, so a Body without it fails deserialization.
    var response: GetSetupResponse? = null
}
