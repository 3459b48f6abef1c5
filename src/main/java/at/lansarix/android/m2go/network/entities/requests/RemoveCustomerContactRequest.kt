/*
 * Builds the SOAP envelope for deleting a customer contact. create puts the client credentials in
 * the Header and three typed pairs in the body, which RemoveCustomerContactBody writes as
 * ns1:deleteContact. The envelope holds its body in a property named body rather than bbody, so
 * callers reach it through body.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "SOAP-ENV:Envelope")
class RemoveCustomerContactRequest(
    header: Header,
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var body: RemoveCustomerContactBody
) : GeneralRequestEnvelope(header) {

    companion object {
        /**
         * contactID is sent under the key id and comes before customer_number and login_token. All
         * three are plain strings passed through createString without checks, so the caller must
         * supply the values to send.
         */
        fun create(
            clientUserName: String,
            clientPassword: String,
            login_token: String,
            customerNumber: String,
            contactID: String
        ): RemoveCustomerContactRequest {

            // The pairs sit in a read-only listOf, because nothing is appended after construction,
            // unlike the mutable list that RegisterRequest extends.
            return RemoveCustomerContactRequest(
                header = Header(
                    login = Login(
                        userName = clientUserName,
                        password = clientPassword
                    )
                ),
                body = RemoveCustomerContactBody(
                    body = TypedParamsBody(
                        params = TypedParamList(
                            params = listOf(
                                TypedParams(
                                    key = TypedParam.createString("id"),
                                    value = TypedParam.createString(contactID)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("customer_number"),
                                    value = TypedParam.createString(customerNumber)
                                ),
                                TypedParams(
                                    key = TypedParam.createString("login_token"),
                                    value = TypedParam.createString(login_token)
                                )
                            )
                        )
                    )
                )
            )
        }
    }
}
