/*
 * Builds the SOAP envelope that records whether a customer's marketing approval is active. The
 * client credentials go in the header, and the customer number, the flag and the login token go in
 * the body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name="SOAP-ENV:Envelope")
class SetMarketingApprovalRequest(
    header: Header,
    @get:Element(name="SOAP-ENV:Body") @set:Element(name="SOAP-ENV:Body") var body: SetMarketingApprovalBody
) :GeneralRequestEnvelope(header) {
    companion object {
        /**
         * The flag is the only typed boolean. The customer number and login token go as strings,
         * and the order is customer_number, active, login_token.
         */
        fun create(
            clientUserName:String,
            clientPassword:String,
            login_token: String,
            customerNumber:String,
            active:Boolean
        ) =
            SetMarketingApprovalRequest(
                Header(Login(clientUserName, clientPassword)),
                SetMarketingApprovalBody(
                    TypedParamsBody(
                        TypedParamList(
                            params = listOf(
                                TypedParams(
                                    TypedParam.createString("customer_number"),
                                    TypedParam.createString(customerNumber)
                                ),
                                TypedParams(
                                    TypedParam.createString("active"),
                                    TypedParam.createBoolean(active)
                                ),
                                TypedParams(
                                    TypedParam.createString("login_token"),
                                    TypedParam.createString(login_token)
                                )
                            )
                        )
                    )
                )
            )
    }
}
