/*
 * Builds the SOAP envelope that asks for target contract offers for an existing contract. create
 * takes the same inputs as the annual estimation request and builds an identical param list. The
 * list is wrapped in GetContractOffersBody, so only the operation element differs, and the client
 * login goes into the header via GeneralRequestEnvelope.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Data class holding the complete request for getting the available
 * target contracts based on the current one
 */
@Root(name = "SOAP-ENV:Envelope")
class GetContractOffersRequest(header: Header, bbody: GetContractOffersBody) :
        GeneralRequestEnvelope(header) {

    /**
     * Getter and setter share the annotation so Simple XML reads and writes the body element
     * through this property.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetContractOffersBody = bbody

    companion object {

        /**
         * Create a new GetContractOffersRequest
         */
        fun create(clientUserName: String, clientPassword: String,
                   loginToken: String,
                   customerNumber: String,
                   contractId: String,
                   annualConsumption: Float,
                   annualConsumptionNt: Float?
        ): GetContractOffersRequest {

            val bodyParams = mutableListOf<TypedParams>().apply {
                add(TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)))
                add(TypedParams(TypedParam.createString("contract_id"), TypedParam.createString(contractId)))
                add(TypedParams(TypedParam.createString("annual_consumption"), TypedParam.createFloat(annualConsumption)))
                add(TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken)))
                // annual_consumption_nt is appended only when given, so a null value yields four
                // params and a non-null one yields five.
                annualConsumptionNt?.let {
                    add(TypedParams(TypedParam.createString("annual_consumption_nt"), TypedParam.createFloat(annualConsumptionNt)))
                }
            }

            return GetContractOffersRequest(
                    Header(Login(clientUserName, clientPassword)),
                    GetContractOffersBody(
                            TypedParamsBody(
                                    TypedParamList(null, bodyParams))))
        }
    }

}
