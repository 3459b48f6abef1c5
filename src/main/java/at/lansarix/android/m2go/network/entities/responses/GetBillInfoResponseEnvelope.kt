/*
 * Top of the bill info parse chain: the required Body leads to getBillInfoResponse, then to
 * return, then to data, and each step has its own class.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetBillInfoResponseEnvelope : GeneralResponseEnvelope()
{
	@Namespace(prefix="SOAP-ENV", reference="http://schemas.xmlsoap.org/soap/envelope")
	@get:Element(name="Body")
	@set:Element(name="Body")
	var body: GetBillInfoEnvelopeBody? = null
}
