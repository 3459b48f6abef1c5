/*
 * SOAP body of the billing address call. getBillingAddressResponse must be present and is read
 * into GetBillingAddressResponse; otherwise deserialization fails.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
class GetBillingAddressEnvelopeBody
{
	@Namespace(prefix="ns1", reference="https://../services/PSS/CustomerService")
	@get:Element(name="getBillingAddressResponse")
	@set:Element(name="getBillingAddressResponse")
	var response: GetBillingAddressResponse? = null
}
