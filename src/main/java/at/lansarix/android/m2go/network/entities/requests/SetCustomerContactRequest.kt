/*
 * Builds the SOAP envelope that stores one contact value for a customer. The client credentials go
 * in the header, and the contact id, value, customer number and login token go as typed parameters
 * in the body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name="SOAP-ENV:Envelope")
class SetCustomerContactRequest(
    header: Header,
    @get:Element(name = "SOAP-ENV:Body") @set:Element(name = "SOAP-ENV:Body") var bbody: SetCustomerContactBody
) : GeneralRequestEnvelope(header) {
    companion object {
        /**
         * All four values are sent as strings in the fixed order id, value, customer_number,
         * login_token. contactId is not converted to a number, and no argument is checked for
         * being empty here.
         */
        fun create(
            clientUserName: String,
            clientPassword: String,
            loginToken: String,
            customerNumber: String,
            contactId: String,
            contactValue: String
        ) = SetCustomerContactRequest(
            Header(Login(clientUserName, clientPassword)),
            SetCustomerContactBody(
                TypedParamsBody(
                    TypedParamList(
                        params = listOf(
                            TypedParams(
                                TypedParam.createString("id"),
                                TypedParam.createString(contactId)
                            ),
                            TypedParams(
                                TypedParam.createString("value"),
                                TypedParam.createString(contactValue)
                            ),
                            TypedParams(
                                TypedParam.createString("customer_number"),
                                TypedParam.createString(customerNumber)
                            ),
                            TypedParams(
                                TypedParam.createString("login_token"),
                                TypedParam.createString(loginToken)
                            )
                        )
                    )
                )
            )
        )
    }
}
