package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A SOAP call for getting the postbox setup.
 *
 * @constructor Create new SOAP message for getting postbox setup information.
 * @param header The header entry with the login information.
 * @param bbody The body entry with the request information.
 */
@Root(name = "SOAP-ENV:Envelope")
class GetPostboxSetupRequest(
    header: Header,
    bbody: GetPostboxSetupBody
) : GeneralRequestEnvelope(header) {

    /**
     * Serialized as the SOAP-ENV:Body element, with getter and setter both annotated for Simple
     * XML.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetPostboxSetupBody = bbody

    companion object {

        /**
         * Creates a new SOAP message for getting postbox setup information.
         *
         * @param clientUserName The user name to "log-in" to the service.
         * @param clientPassword The password to "log-in" to the service.
         * @param loginToken The token aquired during log-in.
         */
        fun create(
            clientUserName: String, clientPassword: String,
            loginToken: String
        ): GetPostboxSetupRequest {
            // The login token is the only body parameter. With the same ns1:getSetup element, the
            // XML matches what GetSetupRequest.create builds for the same inputs.
            return GetPostboxSetupRequest(
                Header(Login(clientUserName, clientPassword)),
                GetPostboxSetupBody(
                    body = TypedParamsBody(
                        params = TypedParamList(
                            params = mutableListOf(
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
