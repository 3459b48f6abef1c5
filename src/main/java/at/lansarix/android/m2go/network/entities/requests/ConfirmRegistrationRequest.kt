/*
 * Builds the SOAP envelope that confirms a registration with a code. Client credentials go into
 * the header through Header and Login. The user name, code and login token become typed string
 * parameters wrapped by PinValidationBody under SOAP-ENV:Body. Unlike the customer requests
 * nearby, it identifies the user by name rather than by customer number.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A helper class to create a "confirm registration" soap request
 */
@Root(name = "SOAP-ENV:Envelope")
class ConfirmRegistrationRequest(header: Header,

                                 @get:Element(name = "SOAP-ENV:Body")
                                 @set:Element(name = "SOAP-ENV:Body")
                                 var body: PinValidationBody)
    : GeneralRequestEnvelope(header)
{
    companion object
    {
        fun create(clientUserName: String, clientPassword:String, login_token: String, userName: String, pin: String): ConfirmRegistrationRequest
        {
            // The pin argument is sent under the key code, and nothing here checks its length or
            // content.
            return ConfirmRegistrationRequest(Header(Login(clientUserName, clientPassword)),
                                              PinValidationBody(
                                                  TypedParamsBody(
                                                      TypedParamList(params =
                                                          mutableListOf(TypedParams(TypedParam.createString("username"), TypedParam.createString(userName)),
                                                                        TypedParams(TypedParam.createString("code"), TypedParam.createString(pin)),
                                                                        TypedParams(TypedParam.createString("login_token"), TypedParam.createString(login_token)))))))
        }
    }
}
