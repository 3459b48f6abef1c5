package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A SOAP call for getting a list of salutations.
 *
 * @constructor Create new salutations request for SOAP.
 * @param header The header entry with the login information.
 * @param bbody The body entry with the request information.
 */
@Root(name = "SOAP-ENV:Envelope")
class GetSalutationsRequest(
    header: Header,
    bbody: GetSalutationsBody
) : GeneralRequestEnvelope(header) {

    /**
     * Serialized as the SOAP-ENV:Body element, with both accessors annotated for Simple XML.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetSalutationsBody = bbody

    companion object {

        /**
         * Create new salutations request for SOAP.
         *
         * @param clientUserName The user name to "log-in" to the service.
         * @param clientPassword The password to "log-in" to the service.
         * @param loginToken The token aquired during log-in.
         */
        fun create(
            clientUserName: String, clientPassword: String,
            loginToken: String
        ): GetSalutationsRequest {
            // Only the login token is sent in the body, while the user name and password go into
            // the header. The parameter list is read-only here since nothing is appended later.
            return GetSalutationsRequest(
                header = Header(
                    login = Login(clientUserName, clientPassword)
                ),
                bbody = GetSalutationsBody(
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
