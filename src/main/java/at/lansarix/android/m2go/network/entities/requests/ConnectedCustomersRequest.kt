package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A helper class to create a "request connected customers" soap request
 */
@Root(name = "SOAP-ENV:Envelope")
class ConnectedCustomersRequest(header: Header,

                               @get:Element(name = "SOAP-ENV:Body")
                               @set:Element(name = "SOAP-ENV:Body")
                               var body: ConnectedCustomersBody)
    : GeneralRequestEnvelope(header)
{
    /**
     * The request name differs from the service operation: the body wraps its parameters in
     * ns1:getSubCustomers. Credentials go in the header, while login_token is sent as a body
     * parameter after customer_number. Inputs are passed on unchecked.
     */
    companion object
    {
        /**
         * Creates an "request connected customers" soap request using the given input
         *
         * @param clientUserName The client user name which will be used
         * @param clientPassword The client password which will be used
         * @param login_token The standard token to operate in the service
         * @param customerNumber The customer number whose connected customers are requested
         *
         * @return The getSubCustomers request
         */
        fun create(clientUserName: String, clientPassword: String, login_token: String, customerNumber: String): ConnectedCustomersRequest = ConnectedCustomersRequest(
            Header(Login(clientUserName, clientPassword)),
            ConnectedCustomersBody(TypedParamsBody(TypedParamList(params =
                listOf(TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                       TypedParams(TypedParam.createString("login_token"), TypedParam.createString(login_token)))))))
    }
}
