/*
 * Builds the SOAP envelope for removing a customer. create puts the client credentials into the
 * header through Login and Header, and puts three named string parameters into a
 * RemoveCustomerBody under SOAP-ENV:Body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class RemoveCustomerRequest(header: Header, body: RemoveCustomerBody) : GeneralRequestEnvelope(header) {
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var body: RemoveCustomerBody

    /**
     * The body property has no initializer, so the constructor argument is assigned here. Simple
     * XML reads and writes it through the paired annotated getter and setter.
     */
    init {
        this.body = body
    }

    companion object {
        fun create(clientUserName: String, clientPassword: String, login_token: String, userName: String, customerNumber: String): RemoveCustomerRequest {
            val login = Login(clientUserName, clientPassword)
            val header = Header(login)
            // Parameters are sent in this order: username, customer_number, login_token.
            val params = listOf(
                    TypedParams(TypedParam.createString("username"), TypedParam.createString(userName)),
                    TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                    TypedParams(TypedParam.createString("login_token"), TypedParam.createString(login_token)))

            val list = TypedParamList(params = params)
            val body = TypedParamsBody(list)
            val removeCustomerBody = RemoveCustomerBody(body)
            return RemoveCustomerRequest(header, removeCustomerBody)
        }
    }
}
