/*
 * Wraps loginCustomerResponse, parsing its required "return" child into UserLoginResponseData; a
 * missing return element fails the parse.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class UserLoginResponse : GeneralResponse()
{
	@get:Element(name= "return")
	@set:Element(name= "return")
	@Namespace
	var body: UserLoginResponseData? = null
}
