/*
 * Maps the SOAP body's getCustomerDataResponse element, in the ns1 namespace, to success; without
 * required=false, Simple XML fails the read when it is absent.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
class CustomerDataEnvelopeBody
{
    @property:Namespace(prefix="ns1", reference="https://../services/PSS/Test/DefaultServiceHandler")
    @get:Element(name="getCustomerDataResponse")
    @set:Element(name="getCustomerDataResponse")
    var success: CustomerDataResponse? = null
}
