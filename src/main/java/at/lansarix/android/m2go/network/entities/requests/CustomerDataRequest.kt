package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A helper class to create a "customer data" soap request
 */
@Root(name = "SOAP-ENV:Envelope")
class CustomerDataRequest(header: Header,

                          @get:Element(name = "SOAP-ENV:Body")
                          @set:Element(name = "SOAP-ENV:Body")
                          var body: CustomerDataBody)
    : GeneralRequestEnvelope(header)
{
    /**
     * Same shape as ConnectedCustomersRequest: customer_number then login_token, both string typed
     * params. Only the ns1:getCustomerData wrapper selects the operation. Nothing here validates
     * the inputs, so empty strings are passed on as they are.
     */
    companion object
    {
        /**
         * Creates an "customer data" soap request using the given input
         *
         * @param clientUserName The client user name which will be used
         * @param clientPassword The client password which will be used
         * @param login_token The standard token to operate in the service
         * @param customerNumber The customer number whose data is requested
         *
         * @return The getCustomerData request
         */
        fun create(clientUserName: String, clientPassword: String, login_token: String, customerNumber: String): CustomerDataRequest = CustomerDataRequest(
            Header(Login(clientUserName, clientPassword)),
            CustomerDataBody(TypedParamsBody(TypedParamList(params =
                                                 listOf(TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                                                        TypedParams(TypedParam.createString("login_token"), TypedParam.createString(login_token)))))))
    }
}
