/*
 * Builds a changePassword SOAP envelope that authorizes the change with a PIN instead of the
 * current password. The client credentials go into the Header. The username, new_password, code
 * and login_token parameters are nested through TypedParamList, TypedParamsBody and
 * SetPasswordWithPinBody into the SOAP-ENV:Body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class SetPasswordWithPinRequest(header: Header, @get:Element(name = "SOAP-ENV:Body") @set:Element(name = "SOAP-ENV:Body") var body: SetPasswordWithPinBody): GeneralRequestEnvelope(header) {
    companion object {
        fun create(clientUserName: String, clientPassword: String, loginToken: String, username: String, newPassword: String, pin: String): SetPasswordWithPinRequest {
            val requestHeader = Header(Login(clientUserName, clientPassword))
            val paramBuilder = listOf(
                TypedParams(TypedParam.createString("username"), TypedParam.createString(username)),
                TypedParams(TypedParam.createString("new_password"), TypedParam.createString(newPassword)),
                TypedParams(TypedParam.createString("code"), TypedParam.createString(pin)),
                TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken))
            )
            val params = TypedParamList(params = paramBuilder)
            val typedParams = TypedParamsBody(params = params)
            val body = SetPasswordWithPinBody(body = typedParams)

            return SetPasswordWithPinRequest(requestHeader, body)
        }
    }
}
