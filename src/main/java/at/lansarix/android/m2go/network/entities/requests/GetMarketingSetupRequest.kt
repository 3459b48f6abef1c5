/*
 * Builds the SOAP envelope for ns1:getMarketingSetup. create sends the customer number and login
 * token as string params and adds a _debug param when isDebug is true. It then wraps the list in
 * GetMarketingSetupBody under the credential header.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class GetMarketingSetupRequest(header: Header, body: GetMarketingSetupBody) : GeneralRequestEnvelope(header) {
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var body = body

    companion object {
        fun create(clientUserName: String, clientPassword: String, login_token: String, customerNumber: String, isDebug: Boolean): GetMarketingSetupRequest {
            val h = Header(Login(clientUserName, clientPassword))

            val fields = mutableListOf(
                    TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                    TypedParams(TypedParam.createString("login_token"), TypedParam.createString(login_token))
            )
            // _debug is sent as the string "1", not as a boolean-typed param the way _nocache is
            // elsewhere; when isDebug is false, nothing is sent.
            if (isDebug) {
                fields.add(TypedParams(TypedParam.createString("_debug"), TypedParam.createString("1")))
            }

            val b = GetMarketingSetupBody(
                    TypedParamsBody(TypedParamList(
                            params = fields
                    )))

            return GetMarketingSetupRequest(h, b)
        }
    }
}
