/*
 * SOAP Body of a login reply; its required "loginCustomerResponse" child in the ns1 namespace
 * becomes the response, and other children are ignored.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(strict= false)
class UserLoginEnvelopeBody
{
	@get:Element(name= "loginCustomerResponse")
	@set:Element(name= "loginCustomerResponse")
	@Namespace(prefix= "ns1", reference= "https://../services/PSS/Test/DefaultServiceHandler")
	var response: UserLoginResponse? = null
}
