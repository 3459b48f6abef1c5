/*
 * Builds the SOAP envelope for removing an account. create fills the Header with the client
 * credentials. It fills the body with two typed pairs, login_token followed by username, written
 * under ns1:removeAccount.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class RemoveAccountRequest(
    header: Header,
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: RemoveAccountBody
) : GeneralRequestEnvelope(header) {

    companion object {
        /**
         * The userEmail argument is sent under the key username, and its form is not checked here.
         * The client credentials stay in the header while the token and email travel only in the
         * body.
         */
        fun create(
            clientUserName: String,
            clientPassword: String,
            loginToken: String,
            userEmail: String
        ): RemoveAccountRequest {

            return RemoveAccountRequest(
                header = Header(
                    login = Login(
                        userName = clientUserName,
                        password = clientPassword
                    )
                ),
                bbody = RemoveAccountBody(
                    body = TypedParamsBody(
                        params = TypedParamList(
                            params = listOf(
                                TypedParams(
                                    key = TypedParam.createString("login_token"),
                                    value = TypedParam.createString(loginToken)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("username"),
                                    value = TypedParam.createString(userEmail)
                                )
                            )
                        )
                    )
                )
            )
        }
    }
}
