/*
 * Maps the SOAP Body of the getCustomerDataResponse reply, sitting between
 * GetCustomerDataResponseEnvelope and GetCustomerDataResponse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class GetCustomerDataEnvelopeBody {

    /**
     * Required, so a Body without this element fails to parse.
     */
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
    @get:Element(name = "getCustomerDataResponse")
    @set:Element(name = "getCustomerDataResponse")
    var response: GetCustomerDataResponse? = null
}
