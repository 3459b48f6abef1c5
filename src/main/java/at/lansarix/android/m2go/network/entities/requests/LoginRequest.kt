/*
 * Builds the SOAP envelope for a user login, annotated for Simple XML. The companion's create puts
 * the client credentials into the Header, which GeneralRequestEnvelope receives. It puts the
 * user's login name and password into a body of two typed pairs written under ns1:loginUser.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class LoginRequest(
    header: Header,
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: LoginBody
) : GeneralRequestEnvelope(header) {

    companion object {
        /**
         * There are two sets of credentials. clientUserName and clientPassword go into the header
         * login, while login and password belong to the end user and go into the body under the
         * keys username and password, in that order.
         */
        fun create(
            clientUserName: String,
            clientPassword: String,
            login: String,
            password: String
        ): LoginRequest {

            return LoginRequest(
                header = Header(
                    login = Login(
                        userName = clientUserName,
                        password = clientPassword
                    )
                ),
                bbody = LoginBody(
                    body = TypedParamsBody(
                        params = TypedParamList(
                            params = listOf(
                                TypedParams(
                                    key = TypedParam.createString("username"),
                                    value = TypedParam.createString(login)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("password"),
                                    value = TypedParam.createString(password)
                                )
                            )
                        )
                    )
                )
            )
        }
    }
}
