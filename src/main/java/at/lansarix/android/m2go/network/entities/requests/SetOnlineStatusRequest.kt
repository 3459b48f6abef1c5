/*
 * Builds the setOnlineStatus SOAP envelope. create pairs the client credentials in a Header with
 * the customer_number, active and login_token parameters. It nests them through TypedParamList,
 * TypedParamsBody and SetOnlineStatusBody, then passes the header to GeneralRequestEnvelope.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Network entity for setting the customer's online status in the backend
 */
@Root(name = "SOAP-ENV:Envelope")
class SetOnlineStatusRequest(header: Header, @get:Element(name = "SOAP-ENV:Body") @set:Element(name = "SOAP-ENV:Body") var body: SetOnlineStatusBody) : GeneralRequestEnvelope(header) {

    companion object {
        /**
         * nocache defaults to true, so callers that leave it out get an extra _nocache parameter.
         */
        fun create(clientUserName: String, clientPassword: String, login_token: String, customerNumber: String, active: Boolean, nocache: Boolean = true): SetOnlineStatusRequest {
            val requestHeader = Header(Login(clientUserName, clientPassword))
            val paramBuilder = mutableListOf(
                TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                TypedParams(TypedParam.createString("active"), TypedParam.createBoolean(active)),
                TypedParams(TypedParam.createString("login_token"), TypedParam.createString(login_token))
            )

            // The list is mutable only so _nocache can be appended last; with nocache false,
            // exactly three parameters are sent.
            if (nocache) {
                paramBuilder.add(TypedParams(TypedParam.createString("_nocache"), TypedParam.createBoolean(true)))
            }

            val params = TypedParamList(params = paramBuilder)
            val typedParams = TypedParamsBody(params = params)
            val bbody = SetOnlineStatusBody(body = typedParams)

            return SetOnlineStatusRequest(requestHeader, bbody)
        }
        }
}
