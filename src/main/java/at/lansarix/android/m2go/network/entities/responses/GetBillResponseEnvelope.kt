/*
 * Root of the bill data response: the required Body leads to getBillDataResponse, then to return,
 * then to its PropertyMap data.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetBillResponseEnvelope : GeneralResponseEnvelope()
{
	@Namespace(prefix="SOAP-ENV", reference="http://schemas.xmlsoap.org/soap/envelope")
	@get:Element(name="Body")
	@set:Element(name="Body")
	var body: GetBillEnvelopeBody? = null
}
