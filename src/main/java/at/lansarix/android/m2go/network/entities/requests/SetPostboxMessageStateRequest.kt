/*
 * Builds the setMessageState SOAP envelope for a single postbox message. create combines the
 * client credentials in the Header with the customer_number, set_read, message_id and login_token
 * parameters. These are nested through TypedParamList, TypedParamsBody and
 * SetPostboxMessageStateBody.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class SetPostboxMessageStateRequest(header: Header, @get:Element(name = "SOAP-ENV:Body") @set:Element(name = "SOAP-ENV:Body") var body: SetPostboxMessageStateBody) : GeneralRequestEnvelope(header) {

    companion object {
        fun create(clientUserName: String, clientPassword: String, login_token: String, customerNumber: String, messageId: String): SetPostboxMessageStateRequest {
            val requestHeader = Header(Login(clientUserName, clientPassword))
            // No _nocache parameter is ever appended here, so exactly four parameters are sent.
            val paramBuilder = mutableListOf(
                TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                TypedParams(TypedParam.createString("set_read"), TypedParam.createString("read")),
                TypedParams(TypedParam.createString("message_id"), TypedParam.createString(messageId)),
                TypedParams(TypedParam.createString("login_token"), TypedParam.createString(login_token))
            )
            val params = TypedParamList(params = paramBuilder)
            val typedParams = TypedParamsBody(params = params)
            val body = SetPostboxMessageStateBody(body = typedParams)

            return SetPostboxMessageStateRequest(requestHeader, body)
        }
        }
}
