/*
 * Builds the SOAP envelope for the contract info query. create puts the client credentials into
 * the header and exactly two typed params into the body, customer number then login token. No
 * field is optional, so the param list is fixed.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Data class holding the complete request for retrieving
 * general information all contracts for the customer
 */
@Root(name = "SOAP-ENV:Envelope")
class GetContractInfoRequest(header: Header, bbody: GetContractInfoBody) :
        GeneralRequestEnvelope(header) {

    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetContractInfoBody = bbody

    companion object {

        /**
         * Create a new GetContractInfoRequest
         */
        fun create(clientUserName: String, clientPassword: String,
                   loginToken: String,
                   customerNumber: String): GetContractInfoRequest {

            // A read-only list is enough here because no param is conditional, unlike the requests
            // that build a mutable list for optional fields.
            val bodyParams = listOf(
                TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)),
                TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken))
            )

            return GetContractInfoRequest(
                    Header(Login(clientUserName, clientPassword)),
                    GetContractInfoBody(
                            TypedParamsBody(
                                    TypedParamList(null, bodyParams))))
        }
    }

}
