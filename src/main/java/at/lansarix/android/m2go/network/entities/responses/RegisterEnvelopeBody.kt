/*
 * SOAP body of a customer registration reply. Its required registerCustomerResponse element, in
 * the ns1 namespace, parses as RegisterResponse, and parsing fails without it.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class RegisterEnvelopeBody {
    @get:Element(name = "registerCustomerResponse")
    @set:Element(name = "registerCustomerResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/DefaultServiceHandler")
    var response: RegisterResponse? = null
}
