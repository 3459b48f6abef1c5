/*
 * Builds the SOAP envelope that confirms a customer's terms. Client credentials go in the header,
 * and customer_number and login_token become typed string parameters inside ns1:confirmTerms under
 * SOAP-ENV:Body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A helper class to create a "terms confirmation" soap request
 */
@Root(name = "SOAP-ENV:Envelope")
class ConfirmTermsRequest(
    header: Header,

    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: ConfirmTermsBody)
    : GeneralRequestEnvelope(header)
{
    companion object
    {
        // Mirrors CheckTermsRequest.create in arguments and parameter order; only the body element
        // name differs from it.
        fun create(clientUserName: String, clientPassword:String, loginToken: String, customerNumber: String): ConfirmTermsRequest =
            ConfirmTermsRequest(Header(Login(clientUserName, clientPassword)),
                                ConfirmTermsBody(TypedParamsBody(TypedParamList(params =
                                    listOf(TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                                           TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken)))))))
    }
}
