/*
 * Builds the SOAP envelope for a password reset. create sends the client credentials in the
 * header, and sends the username and login token as typed parameters nested through
 * TypedParamList, TypedParamsBody and ResetPasswordBody.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class ResetPasswordRequest(header: Header, bbody: ResetPasswordBody) : GeneralRequestEnvelope(header) {
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: ResetPasswordBody

    /**
     * bbody has no initializer, so the constructor argument is assigned here. Simple XML then
     * writes it as SOAP-ENV:Body through the annotated accessors.
     */
    init {
        this.bbody = bbody
    }

    companion object {
        fun create(clientUserName: String, clientPassword: String, loginToken: String, username: String): ResetPasswordRequest {
            val login = Login(clientUserName, clientPassword)
            val header = Header(login)

            val list = listOf(
                    TypedParams(
                            TypedParam.createString("username"),
                            TypedParam.createString(username)),
                    TypedParams(
                            TypedParam.createString("login_token"),
                            TypedParam.createString(loginToken)))

            val list1 = TypedParamList(params = list)
            val body = TypedParamsBody(list1)
            val body1 = ResetPasswordBody(body)
            return ResetPasswordRequest(header, body1)
        }
    }
}
