package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Get bill data request
 *
 * @param header  Header to use
 * @param bbody  Body to use
 */
@Root(name = "SOAP-ENV:Envelope")
internal class GetBillRequest (header: Header,
                               bbody: GetBillBody)
    : GeneralRequestEnvelope (header) {

    /**
     * The request body node
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetBillBody = bbody

    /**
     * The argument order of create differs from GetBillInfoRequest, because customer number and
     * bill number come before the login token. All five arguments are Strings, so a call written
     * in the other order still compiles but sends the wrong values. The body lists
     * customer_number, bill_number and login_token in that order inside ns1:getBillData.
     */
    companion object {

        /**
         * Create the request for getting the bill data
         *
         * @param clientUserName The user name
         * @param clientPassword The password
         * @param customerNumber The customer number to use
         * @param billNumber The bill number
         * @param loginToken The login token to use
         */
        fun create (clientUserName: String,
                    clientPassword: String,
                    customerNumber: String,
                    billNumber: String,
                    loginToken: String) = GetBillRequest(
                header = Header(Login(userName = clientUserName, password = clientPassword)),
                bbody = GetBillBody(
                    TypedParamsBody(
                        TypedParamList(
                            params = listOf(

                                TypedParams(
                                    key = TypedParam.createString("customer_number"),
                                    value = TypedParam.createString(customerNumber)),

                                TypedParams(
                                    key = TypedParam.createString("bill_number"),
                                    value = TypedParam.createString(billNumber)),

                                TypedParams(
                                    key = TypedParam.createString("login_token"),
                                    value = TypedParam.createString(loginToken))

                            ))))
        )
    }
}
