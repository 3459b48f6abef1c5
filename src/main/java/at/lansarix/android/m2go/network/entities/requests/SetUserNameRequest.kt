/*
 * Builds the changeUserName SOAP envelope. create places the client credentials in the Header and
 * four parameters in a TypedParamList. That list is nested through TypedParamsBody and
 * SetUserNameBody into the SOAP-ENV:Body element.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class SetUserNameRequest(header: Header, @get:Element(name = "SOAP-ENV:Body") @set:Element(name = "SOAP-ENV:Body") var bbody: SetUserNameBody): GeneralRequestEnvelope(header) {
    companion object {
        fun create(clientUserName: String, clientPassword: String, loginToken: String, username: String, currentPassword: String, newUserName: String): SetUserNameRequest {
            val requestHeader = Header(Login(clientUserName, clientPassword))
            val paramBuilder = listOf(
                TypedParams(TypedParam.createString("current_username"), TypedParam.createString(username)),
                TypedParams(TypedParam.createString("password"), TypedParam.createString(currentPassword)),
                TypedParams(TypedParam.createString("new_username"), TypedParam.createString(newUserName)),
                TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken))
            )
            val params = TypedParamList(params = paramBuilder)
            val typedParams = TypedParamsBody(params = params)
            val bbody = SetUserNameBody(body = typedParams)

            return SetUserNameRequest(requestHeader, bbody)
        }
    }
}
