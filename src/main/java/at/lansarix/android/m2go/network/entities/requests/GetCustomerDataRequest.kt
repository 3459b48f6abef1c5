/*
 * Builds the SOAP envelope for a customer data lookup. create wraps the client credentials in a
 * Login inside the Header. It puts the customer number, the login token and a _nocache flag set to
 * true as typed params under a GetCustomerDataBody, which Simple XML writes as SOAP-ENV:Body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class GetCustomerDataRequest(header: Header, bbody: GetCustomerDataBody) : GeneralRequestEnvelope(header) {
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody = bbody

    companion object {
        fun create(clientUserName: String, clientPassword: String, loginToken: String, customerNumber: String): GetCustomerDataRequest {
            val h = Header(Login(clientUserName, clientPassword))
            // _nocache is the only boolean-typed param and is always true; the other two are
            // string-typed.
            val b = GetCustomerDataBody(TypedParamsBody(TypedParamList(params = listOf<TypedParams>(
                    TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                    TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken)),
                    TypedParams(TypedParam.createString("_nocache"), TypedParam.createBoolean(true))
            ))))

            return GetCustomerDataRequest(h, b)
        }
    }
}
