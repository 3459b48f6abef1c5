/*
 * SOAP body of the bill data call. Its getBillDataResponse element is required, so a body without
 * it fails to deserialize.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict=false)
class GetBillEnvelopeBody
{
	@Namespace(prefix="ns1", reference="https://../services/PSS/Test/BillingService")
	@get:Element(name="getBillDataResponse")
	@set:Element(name="getBillDataResponse")
	var response: GetBillResponse? = null
}
