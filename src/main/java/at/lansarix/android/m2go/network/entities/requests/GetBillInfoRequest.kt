package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Get Bill information request
 *
 * @param header The header to use
 * @param bbody The SOAP body to use
 */
@Root(name = "SOAP-ENV:Envelope")
class GetBillInfoRequest (header: Header,
                                   bbody: GetBillInfoBody)
    : GeneralRequestEnvelope (header) {

    /**
     * The request body node
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetBillInfoBody = bbody

    /**
     * Sends customer_number then login_token as typed string parameters inside ns1:getBillInfo.
     * Callers must keep the order user name, password, login token, customer number. All four
     * arguments are Strings, so the compiler cannot catch a swap, and a swapped call would send
     * the token as the customer number.
     */
    companion object {

        /**
         * Creating the request for getting bill information
         *
         * @param clientUserName The user name
         * @param clientPassword The password
         * @param loginToken The login token
         * @param customerNumber The customer number
         * @return The GetBillInfoRequest object
         */
        fun create (clientUserName: String,
                    clientPassword: String,
                    loginToken: String,
                    customerNumber: String) = GetBillInfoRequest(
            header = Header(Login(userName = clientUserName, password = clientPassword)),
            bbody = GetBillInfoBody(
                TypedParamsBody(
                    TypedParamList(
                        params = listOf(

                            TypedParams(
                                key = TypedParam.createString("customer_number"),
                                value = TypedParam.createString(customerNumber)),

                            TypedParams(
                                key = TypedParam.createString("login_token"),
                                value = TypedParam.createString(loginToken))

                        ))))
        )
    }
}
