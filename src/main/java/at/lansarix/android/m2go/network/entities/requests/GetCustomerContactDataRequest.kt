/*
 * Builds the SOAP envelope for the customer's contact data. create places the client credentials
 * in the header and two body params, customer number then login token, built inline as a fixed
 * list. The body type is GetContactDataBody, so the operation element is getContactData.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Data class holding the complete request for retrieving
 * the contact data of the customer
 */
@Root(name = "SOAP-ENV:Envelope")
class GetCustomerContactDataRequest(header: Header, bbody: GetContactDataBody) :
        GeneralRequestEnvelope(header) {

    /**
     * Both accessors are annotated so Simple XML maps this property to the SOAP-ENV:Body element
     * in both directions.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetContactDataBody = bbody

    companion object {

        /**
         * Create a new GetCustomerContactDataRequest
         */
        fun create(clientUserName: String, clientPassword: String,
                   loginToken: String,
                   customerNumber: String): GetCustomerContactDataRequest {

            return GetCustomerContactDataRequest(
                    Header(Login(clientUserName, clientPassword)),
                    GetContactDataBody(
                            TypedParamsBody(
                                    TypedParamList(null, listOf(
                                            TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                                            TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken))
                                    )))))
        }
    }

}
