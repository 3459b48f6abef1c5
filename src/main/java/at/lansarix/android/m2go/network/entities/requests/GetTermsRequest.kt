/*
 * Builds the SOAP envelope for a terms request, annotated for Simple XML. The companion's create
 * puts the client credentials into a Header and puts one typed key/value pair, login_token, into
 * the body written under SOAP-ENV:Body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class GetTermsRequest(
    header: Header,
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetTermsBody
) : GeneralRequestEnvelope(header) {

    companion object {
        /**
         * The client credentials go into the header login and the user's token goes only into the
         * body, so all three arguments are needed for a complete request.
         */
        fun create(
            clientUserName: String,
            clientPassword: String,
            loginToken: String
        ): GetTermsRequest {

            return GetTermsRequest(
                header = Header(
                    login = Login(
                        userName = clientUserName,
                        password = clientPassword
                    )
                ),
                bbody = GetTermsBody(
                    body = TypedParamsBody(
                        params = TypedParamList(
                            params = listOf(
                                TypedParams(
                                    key = TypedParam.createString("login_token"),
                                    value = TypedParam.createString(loginToken)
                                )
                            )
                        )
                    )
                )
            )
        }
    }
}
