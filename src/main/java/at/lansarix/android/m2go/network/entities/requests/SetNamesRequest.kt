/*
 * Builds the SOAP envelope that sends a customer's new first and second name. create puts the
 * client credentials into the Header and four key/value pairs into a TypedParamList. That list is
 * nested through TypedParamsBody and SetNamesBody, and the result becomes the SOAP-ENV:Body
 * element under the SOAP-ENV:Envelope root.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class SetNamesRequest(header: Header, @get:Element(name = "SOAP-ENV:Body") @set:Element(name = "SOAP-ENV:Body") var bbody: SetNamesBody) : GeneralRequestEnvelope(header) {
    companion object {
        fun create(clientUserName: String, clientPassword: String, loginToken: String, customerNumber: String, newName: String, newSurName: String?): SetNamesRequest {
            val requestHeader = Header(Login(clientUserName, clientPassword))
            val paramBuilder = listOf(
                TypedParams(TypedParam.createString("name1"), TypedParam.createString(newName)),
                if (newSurName != null) TypedParams(TypedParam.createString("name2"), TypedParam.createString(newSurName)) else
                    TypedParams(TypedParam.createString("name2"), TypedParam.createNull()),
                TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken))
            )
            val params = TypedParamList(params = paramBuilder)
            val typedParams = TypedParamsBody(params = params)
            val bbody = SetNamesBody(body = typedParams)

            return SetNamesRequest(requestHeader, bbody)
        }
    }
}
