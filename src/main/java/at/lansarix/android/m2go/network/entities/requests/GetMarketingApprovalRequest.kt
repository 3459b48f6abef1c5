/*
 * Builds the SOAP envelope that asks for a customer's marketing approval through
 * ns1:getMarketingApproval. create puts the client credentials in the header and sends only the
 * customer number and login token as string-typed params.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class GetMarketingApprovalRequest(header: Header, body: GetMarketingApprovalBody) : GeneralRequestEnvelope(header) {
    /**
     * The property is named body, not bbody as in some sibling requests; the annotation's element
     * name, not the property name, sets the serialized tag.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var body = body

    companion object {
        fun create(clientUserName: String, clientPassword: String, login_token: String, customerNumber: String): GetMarketingApprovalRequest {
            val h = Header(Login(clientUserName, clientPassword))
            val b = GetMarketingApprovalBody(
                    TypedParamsBody(TypedParamList(params = listOf<TypedParams>(
                            TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                            TypedParams(TypedParam.createString("login_token"), TypedParam.createString(login_token))
                    )
            )))

            return GetMarketingApprovalRequest(h, b)
        }
    }
}
