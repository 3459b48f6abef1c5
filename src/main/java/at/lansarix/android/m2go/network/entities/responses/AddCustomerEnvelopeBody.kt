/*
 * Maps the SOAP Body of an add-customer reply. Unknown children are skipped because strict is
 * false, but addCustomerResponse in the ns1 namespace is required.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict = false)
class AddCustomerEnvelopeBody {
    @get:Element(name = "addCustomerResponse")
    @set:Element(name = "addCustomerResponse")
    @Namespace(prefix = "ns1", reference = "https://../services/PSS/Test/CustomerService")
    var response: AddCustomerResponse? = null
}
