/*
 * Maps the SOAP Body of a global setup reply. It uses the same required getSetupResponse element
 * name and ns1 CustomerService namespace as the down-payment setup body.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetGlobalSetupEnvelopeBody {
    @get:Element(name = "getSetupResponse")
    @set:Element(name = "getSetupResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
    var response: GetGlobalSetupResponse? = null
}
