/*
 * Wraps one contract-offers request as a no-argument action. The constructor captures the customer
 * number, contract id, annual consumption and the optional annualConsumptionNt, and invoke packs
 * them with the shared credentials into a request for SIVClient.CLIENT.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetContractOffersRequest
import at.lansarix.android.m2go.network.entities.responses.GetContractOffersResponseEnvelope

import io.reactivex.Single

import functions.VoidAction

internal class ContractOffersCall(
    private val customerNumber: String,
    private val contractId: String,
    private val annualConsumption: Float,
    private val annualConsumptionNt: Float?
): VoidAction<Single<GetContractOffersResponseEnvelope>>
{
    override fun invoke(): Single<GetContractOffersResponseEnvelope>
    {
        // Arguments match ContractAnnualEstimationCall in order and type; only the request type
        // and the client method differ.
        return (SIVClient.CLIENT.getContractOffers(
            GetContractOffersRequest.create(
                SIVClient.CLIENT_LOGIN,
                SIVClient.CLIENT_PASSWORD,
                SIVClient.LOGIN_TOKEN,
                this.customerNumber,
                this.contractId,
                this.annualConsumption,
                this.annualConsumptionNt
            )
        ))
    }
}
