/*
 * Top of the login reply tree: the required SOAP-ENV Body is read into UserLoginEnvelopeBody, from
 * which the customer data is reached.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class UserLoginResponseEnvelope : GeneralResponseEnvelope()
{
	@get:Element(name= "Body")
	@set:Element(name= "Body")
	@Namespace(prefix= "SOAP-ENV", reference= "http://schemas.xmlsoap.org/soap/envelope")
	var body: UserLoginEnvelopeBody? = null
}
