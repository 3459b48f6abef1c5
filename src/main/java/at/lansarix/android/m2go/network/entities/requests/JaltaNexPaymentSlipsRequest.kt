/*
 * Builds the SOAP envelope for the ns1:getPaymentSlips call. create puts the client credentials
 * into the Header and a two-entry typed parameter list into the body. Simple XML then writes the
 * whole object tree under the SOAP-ENV:Envelope root.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class JaltaNexPaymentSlipsRequest(header: Header, bbody: JaltaNexPaymentSlipsBody): GeneralRequestEnvelope(header) {
    companion object {
        /**
         * The client credentials go only into the header. The login token and customer number
         * travel as key/value TypedParams, written in list order with login_token first.
         */
        fun create(clientUserName: String, clientPassword: String, loginToken: String, customerNumber: String): JaltaNexPaymentSlipsRequest {
            return JaltaNexPaymentSlipsRequest(
                header = Header(
                    login = Login(
                        userName = clientUserName,
                        password = clientPassword
                    )
                ),
                bbody = JaltaNexPaymentSlipsBody(
                    body = TypedParamsBody(
                        params = TypedParamList(
                            params = listOf(
                                TypedParams(
                                    key = TypedParam.createString("login_token"),
                                    value = TypedParam.createString(loginToken)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("customer_number"),
                                    value = TypedParam.createString(customerNumber)
                                )
                            )

                        )
                    )
                )
            )
        }
    }

    /**
     * The SOAP-ENV prefix is part of the literal element name. The body is held here, while the
     * header is handed to GeneralRequestEnvelope.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: JaltaNexPaymentSlipsBody = bbody

}
