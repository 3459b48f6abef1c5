package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Getting the billing address request
 *
 * @param header The header
 * @param bbody The body
 */
@Root(name = "SOAP-ENV:Envelope")
class GetBillingAddressRequest (header: Header,
                                         bbody: GetBillingAddressBody)
    : GeneralRequestEnvelope(header) {

    /**
     * Places the ns1:getBillingAddress node inside the SOAP body of the envelope.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetBillingAddressBody = bbody

    /**
     * Unlike the other requests here, login_token is listed before customer_number, so it appears
     * first in the XML body. The user name and password go to the SOAP header through Login, apart
     * from the login token.
     */
    companion object {

        /**
         * Creating a new request
         *
         * @param clientUserName The user name
         * @param clientPassword The password
         * @param loginToken The login token
         * @param customerNumber The customer number
         * @return The request
         */
        fun create (clientUserName: String,
                    clientPassword: String,
                    loginToken: String,
                    customerNumber: String) = GetBillingAddressRequest(
            header = Header(login = Login(clientUserName, clientPassword)),
            bbody = GetBillingAddressBody(
                body = TypedParamsBody(
                    TypedParamList(
                        params = listOf(

                            TypedParams(
                                key = TypedParam.createString("login_token"),
                                value = TypedParam.createString(loginToken)),

                            TypedParams(
                                key = TypedParam.createString("customer_number"),
                                value = TypedParam.createString(customerNumber))

                            )))))
    }

}
