/*
 * Builds the SOAP envelope that lists a customer's contracts. create adds the customer number, the
 * check_contract_change flag, the login token and an optional location as typed params. It nests
 * them into the body wrappers and puts the client login in the header.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Data class holding the complete request for retrieving
 * the basic data for all contracts for the customer
 */
@Root(name = "SOAP-ENV:Envelope")
class GetContractsRequest(header: Header, bbody: GetContractsBody) :
        GeneralRequestEnvelope(header) {

    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetContractsBody = bbody

    companion object {

        /**
         * Create a new GetContractsRequest to retrieve all contracts
         */
        fun create(clientUserName: String, clientPassword: String,
                   loginToken: String,
                   customerNumber: String,
                   locationId: String?,
                   withEditVariable:Boolean): GetContractsRequest {

            val bodyParams = mutableListOf<TypedParams>().apply {
                add(TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)))
                // The withEditVariable flag is sent under the check_contract_change key as a
                // boolean-typed param.
                add(TypedParams(TypedParam.createString("check_contract_change"), TypedParam.createBoolean(withEditVariable)))
                add(TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken)))
                // location_id is appended last and only for a non-null locationId, giving three
                // params without a location and four with one.
                locationId?.let {
                    add(TypedParams(TypedParam.createString("location_id"), TypedParam.createInt(it)))
                }
            }

            return GetContractsRequest(
                    Header(Login(clientUserName, clientPassword)),
                    GetContractsBody(
                            TypedParamsBody(
                                    TypedParamList(null, bodyParams))))
        }
    }

}
