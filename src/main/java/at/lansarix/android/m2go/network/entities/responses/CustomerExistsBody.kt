/*
 * Maps the required customerExistsResponse element of the SOAP body, in the ns1 namespace, to
 * response; when it is absent the read fails.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
class CustomerExistsBody
{
    @property:Namespace(prefix="ns1", reference="https://../services/PSS/Test/DefaultServiceHandler")
    @get:Element(name="customerExistsResponse")
    @set:Element(name="customerExistsResponse")
    var response: CustomerExistsResponse? = null
}
