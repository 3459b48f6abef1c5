/*
 * Maps the SOAP Body of the customer service getSetupResponse reply, sitting between
 * GetCustomerSetupResponseEnvelope and GetCustomerSetupResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetCustomerSetupEnvelopeBody {

    /**
     * Required, so a Body without this element fails to parse.
     */
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
    @get:Element(name = "getSetupResponse")
    @set:Element(name = "getSetupResponse")
    var response: GetCustomerSetupResponse? = null
}
