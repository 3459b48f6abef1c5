package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A SOAP call for getting the setup.
 *
 * @constructor Create new setup request for SOAP.
 * @param header The header entry with the login information.
 * @param bbody The body entry with the request information.
 */
@Root(name = "SOAP-ENV:Envelope")
class GetSetupRequest(
    header: Header,
    bbody: GetSetupBody
) : GeneralRequestEnvelope(header) {

    /**
     * Serialized as the SOAP-ENV:Body element, with both accessors annotated for Simple XML.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetSetupBody = bbody

    companion object {

        /**
         * Create new setup request for SOAP.
         *
         * @param clientUserName The user name to "log-in" to the service.
         * @param clientPassword The password to "log-in" to the service.
         * @param loginToken The token aquired during log-in.
         */
        fun create(
            clientUserName: String, clientPassword: String,
            loginToken: String
        ): GetSetupRequest {
            // The body carries just the login token under login_token, and the credentials travel
            // in the header. The produced XML has the same shape as GetPostboxSetupRequest.
            return GetSetupRequest(
                header = Header(
                    login = Login(clientUserName, clientPassword)
                ),
                bbody = GetSetupBody(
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
