package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Deleting a reading request
 *
 * @param header The SOAP Header to use
 * @param bbody The SOAP Body to use
 */
@Root(name = "SOAP-ENV:Envelope")
class DeleteReadingRequest (header: Header,
                                     bbody: DeleteReadingBody)
    : GeneralRequestEnvelope (header) {

    /**
     * The request body node
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: DeleteReadingBody = bbody

    /**
     * Builds four typed string parameters in the fixed order date, customer_number, meter_number,
     * login_token, and the list order is the order they appear in the XML. The date is passed
     * through unchanged as a string, so it must already be in the form the server expects. The
     * user name and password go into the SOAP header, apart from the login token in the body.
     */
    companion object {

        /**
         * Creating a new request for deleting a reading
         *
         * @param clientUserName The user name
         * @param clientPassword The password
         * @param loginToken The login token
         * @param date The date to use
         * @param customerNumber The customer number to use
         * @param meterNumber The meter number to use
         * @return The DeleteReadingRequest object
         */
        fun create (clientUserName: String,
                    clientPassword: String,
                    loginToken: String,
                    date: String,
                    customerNumber: String,
                    meterNumber: String) = DeleteReadingRequest(
            header = Header(Login(clientUserName, clientPassword)),
            bbody = DeleteReadingBody(
                    TypedParamsBody(
                        TypedParamList(
                            params = listOf(

                                TypedParams(
                                    key = TypedParam.createString("date"),
                                    value = TypedParam.createString(date)),

                                TypedParams(
                                    key = TypedParam.createString("customer_number"),
                                    value = TypedParam.createString(customerNumber)),

                                TypedParams(
                                    key = TypedParam.createString("meter_number"),
                                    value = TypedParam.createString(meterNumber)),

                                TypedParams(
                                    key = TypedParam.createString("login_token"),
                                    value = TypedParam.createString(loginToken))

                            )))))
    }
}
