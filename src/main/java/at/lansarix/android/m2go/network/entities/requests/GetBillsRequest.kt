package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Request for getting a list of all bills
 *
 * @param header The header of the request
 * @param bbody The body node
 */
@Root(name = "SOAP-ENV:Envelope")
class GetBillsRequest (header: Header, bbody: GetBillsBody)
    : GeneralRequestEnvelope(header) {

    /**
     * The request body node
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetBillsBody = bbody

    /**
     * Sends customer_number then login_token as string parameters inside ns1:getBills, with the
     * user name and password in the SOAP header. create expects the customer number before the
     * login token, the reverse of GetBillInfoRequest. Both are Strings, so a swapped call compiles
     * and sends the token as the customer number.
     */
    companion object {

        /**
         * Creating the request for getting a list of all bills
         *
         * @param clientUserName The user name
         * @param clientPassword The password
         * @param customerNumber The customer number
         * @param loginToken The login token
         * @return The request
         */
        fun create (clientUserName: String,
                    clientPassword: String,
                    customerNumber: String,
                    loginToken: String) = GetBillsRequest (
            header = Header(login = Login(userName = clientUserName,
                                          password = clientPassword)),
            bbody = GetBillsBody(
                TypedParamsBody(
                    TypedParamList(
                        params = listOf(

                            TypedParams(
                                key = TypedParam.createString("customer_number"),
                                value = TypedParam.createString(customerNumber)),

                            TypedParams(
                                key = TypedParam.createString("login_token"),
                                value = TypedParam.createString(loginToken))

                        )))))
    }
}
