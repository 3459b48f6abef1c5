/*
 * Body of the bill info envelope. Its getBillInfoResponse child is required, so deserialization
 * fails when that element is missing.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
class GetBillInfoEnvelopeBody
{
	@Namespace(prefix="ns1", reference="https://../services/PSS/Test/BillingService")
	@get:Element(name="getBillInfoResponse")
	@set:Element(name="getBillInfoResponse")
	var response: GetBillInfoResponse? = null
}
