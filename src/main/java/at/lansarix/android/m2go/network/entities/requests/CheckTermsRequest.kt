/*
 * Builds the SOAP envelope that asks the service to check a customer's terms. Client credentials
 * go in the header, and customer_number plus login_token become typed string parameters inside
 * ns1:checkTerms.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A helper class to create a "check terms" soap request
 */
@Root(name = "SOAP-ENV:Envelope")
class CheckTermsRequest(
    header: Header,

    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: CheckTermsBody)
    : GeneralRequestEnvelope(header)
{
    companion object
    {
        // Takes the same arguments and builds the same two parameters as
        // ConfirmTermsRequest.create; only the wrapping element differs.
        fun create(clientUserName: String, clientPassword:String, loginToken: String, customerNumber: String): CheckTermsRequest =
            CheckTermsRequest(Header(Login(clientUserName, clientPassword)),
                              CheckTermsBody(TypedParamsBody(TypedParamList(params =
                                  listOf(TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                                         TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken)))))))
    }
}
