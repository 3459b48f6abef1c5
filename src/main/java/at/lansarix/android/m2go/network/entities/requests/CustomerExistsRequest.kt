package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A request for checking whether a customer exists
 *
 * @param header The header to use
 * @param body The body to use
 */
@Root(name = "SOAP-ENV:Envelope")
class CustomerExistsRequest (header: Header, body: CustomerExistsBody)
    : GeneralRequestEnvelope (header) {

    /**
     * The customer exists body
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var body: CustomerExistsBody = body

    /**
     * The user name and password go into the SOAP header, while the customer number and login
     * token travel as typed string parameters in the body. The list order sets the element order
     * in the XML: customer_number first, then login_token. Every value is sent as a string,
     * including the customer number.
     */
    companion object {

        /**
         * Create a the search request for customer with provided data
         *
         * @param clientUserName The user name
         * @param clientPassword The password
         * @param login_token The login token
         * @param customerNumber The customer number
         */
        fun create (clientUserName: String,
                    clientPassword: String,
                    login_token: String,
                    customerNumber: String) =

            CustomerExistsRequest(Header(Login(clientUserName, clientPassword)),
                            CustomerExistsBody(TypedParamsBody((
                                TypedParamList(params = listOf(


                                    TypedParams(
                                        key = TypedParam.createString("customer_number"),
                                        value = TypedParam.createString(customerNumber)),

                                    TypedParams(
                                        key = TypedParam.createString("login_token"),
                                        value = TypedParam.createString(login_token))

                                ))))))
    }
}
