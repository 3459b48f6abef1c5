/*
 * Builds the SOAP envelope that asks for a confirmation code to be sent again. create places the
 * client credentials in the Header. It places three typed pairs in the body, written under
 * ns1:requestConfirmationCode: username, mode and login_token.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class PinResendRequest(
    header: Header,
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var body: PinResendBody
) : GeneralRequestEnvelope(header) {

    companion object {
        /**
         * mode is copied into the body unchanged, so the caller alone decides its value. The pairs
         * keep the list order username, mode, login_token, and login_token is sent in the body
         * rather than in the header, which holds only the client credentials.
         */
        fun create(
            clientUserName: String,
            clientPassword: String,
            login_token: String,
            userName: String,
            mode: String
        ): PinResendRequest {

            return PinResendRequest(
                header = Header(
                    login = Login(
                        userName = clientUserName,
                        password = clientPassword
                    )
                ),
                body = PinResendBody(
                    body = TypedParamsBody(
                        params = TypedParamList(
                            params = mutableListOf(
                                TypedParams(
                                    key = TypedParam.createString("username"),
                                    value = TypedParam.createString(userName)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("mode"),
                                    value = TypedParam.createString(mode)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("login_token"),
                                    value = TypedParam.createString(login_token)
                                )
                            )
                        )
                    )
                )
            )
        }
    }
}
