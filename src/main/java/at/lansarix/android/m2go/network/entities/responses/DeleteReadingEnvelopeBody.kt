/*
 * Maps the required deleteReadingResponse element to response, under an ns1 prefix bound to a
 * different reference than the customer data and customer-exists bodies use.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
class DeleteReadingEnvelopeBody
{
    @property:Namespace(prefix="ns1", reference="https://../services/PSS/Test/CustomerService")
    @get:Element(name="deleteReadingResponse")
    @set:Element(name="deleteReadingResponse")
    var response: DeleteReadingResponse? = null
}
