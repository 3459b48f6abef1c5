/*
 * Builds the changePassword SOAP envelope that requires the current password. create puts the
 * client credentials into the Header and the username, current_password, new_password and
 * login_token parameters into a TypedParamList. That list is nested through TypedParamsBody and
 * SetPasswordBody into the SOAP-ENV:Body element.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class SetPasswordRequest(header: Header, @get:Element(name = "SOAP-ENV:Body") @set:Element(name = "SOAP-ENV:Body") var bbody: SetPasswordBody): GeneralRequestEnvelope(header) {
    companion object {
        fun create(clientUserName: String, clientPassword: String, loginToken: String, username: String, currentPassword: String, newPassword: String): SetPasswordRequest {
            val requestHeader = Header(Login(clientUserName, clientPassword))
            // All four values are non-null String parameters, so each key is always present in the
            // list.
            val paramBuilder = listOf(
                TypedParams(TypedParam.createString("username"), TypedParam.createString(username)),
                TypedParams(TypedParam.createString("current_password"), TypedParam.createString(currentPassword)),
                TypedParams(TypedParam.createString("new_password"), TypedParam.createString(newPassword)),
                TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken))
            )
            val params = TypedParamList(params = paramBuilder)
            val typedParams = TypedParamsBody(params = params)
            val bbody = SetPasswordBody(body = typedParams)

            return SetPasswordRequest(requestHeader, bbody)
        }
    }
}
