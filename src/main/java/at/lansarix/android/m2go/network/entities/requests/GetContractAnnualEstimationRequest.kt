/*
 * Builds the SOAP envelope that asks for an annual amount estimate for one contract. The create
 * method gathers the customer number, contract id, annual consumption, login token and an optional
 * second consumption value as typed params. It nests them into TypedParamList, TypedParamsBody and
 * GetContractAnnualEstimationBody, and puts the client login in the header.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Data class holding the complete request for getting a new target contract estimation
 */
@Root(name = "SOAP-ENV:Envelope")
class GetContractAnnualEstimationRequest(header: Header, bbody: GetContractAnnualEstimationBody) :
        GeneralRequestEnvelope(header) {

    /**
     * Both getter and setter are annotated so Simple XML serializes this property as the
     * SOAP-ENV:Body element.
     */
    @get:Element(name = "SOAP-ENV:Body")
    @set:Element(name = "SOAP-ENV:Body")
    var bbody: GetContractAnnualEstimationBody = bbody

    companion object {

        /**
         * Create a new GetContractAnnualEstimationRequest
         */
        fun create(clientUserName: String, clientPassword: String,
                   loginToken: String,
                   customerNumber: String,
                   contractId: String,
                   annualConsumption: Float,
                   annualConsumptionNt: Float?
        ): GetContractAnnualEstimationRequest {

            val bodyParams = mutableListOf<TypedParams>().apply {
                add(TypedParams(TypedParam.createString("customer_number"), TypedParam.createString(customerNumber)))
                add(TypedParams(TypedParam.createString("contract_id"), TypedParam.createString(contractId)))
                add(TypedParams(TypedParam.createString("annual_consumption"), TypedParam.createFloat(annualConsumption)))
                add(TypedParams(TypedParam.createString("login_token"), TypedParam.createString(loginToken)))
                // annual_consumption_nt is added only when non-null, after the login token, so a
                // null value sends four params and a non-null one sends five.
                annualConsumptionNt?.let {
                    add(TypedParams(TypedParam.createString("annual_consumption_nt"), TypedParam.createFloat(annualConsumptionNt)))
                }
            }

            return GetContractAnnualEstimationRequest(
                    Header(Login(clientUserName, clientPassword)),
                    GetContractAnnualEstimationBody(
                            TypedParamsBody(
                                    TypedParamList(null, bodyParams))))
        }
    }

}
