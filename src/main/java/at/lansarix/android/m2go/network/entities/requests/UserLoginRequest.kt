/*
 * Builds the SOAP envelope for a user login. create puts the client credentials into the header
 * and the end user's username, password and login token into a typed parameter list. Simple XML
 * writes that list under the SOAP-ENV:Envelope root, below the header that the base envelope
 * holds.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class UserLoginRequest(header: Header, bbody: UserLoginBody): GeneralRequestEnvelope(header) {
    companion object {
        /**
         * Two credential pairs are involved: clientUserName and clientPassword go in the header,
         * while username and password travel in the body as TypedParams in the order username,
         * password, login_token.
         */
        fun create(clientUserName: String, clientPassword: String, loginToken: String, username: String, password: String): UserLoginRequest {
            return UserLoginRequest(
                header = Header(
                    login = Login(
                        userName = clientUserName,
                        password = clientPassword
                    )
                ),
                bbody = UserLoginBody(
                    body = TypedParamsBody(
                        params = TypedParamList(
                            params = listOf(
                                TypedParams(
                                    key = TypedParam.createString("username"),
                                    value = TypedParam.createString(value = username)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("password"),
                                    value = TypedParam.createString(value = password)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("login_token"),
                                    value = TypedParam.createString(value = loginToken)
                                )
                            )
                        )
                    )
                )
            )
        }
    }

    /**
     * The getter and setter carry the same element name, so Simple XML maps them as one element.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: UserLoginBody = bbody
}
