/*
 * Wraps one annual-estimation request for a contract as a no-argument action. The constructor
 * captures the customer number, contract id, annual consumption and the optional
 * annualConsumptionNt, and invoke turns them into a request sent through SIVClient.CLIENT.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetContractAnnualEstimationRequest
import at.lansarix.android.m2go.network.entities.responses.GetContractAnnualEstimationResponseEnvelope

import io.reactivex.Single

import functions.VoidAction

internal class ContractAnnualEstimationCall(
    private val customerNumber: String,
    private val contractId: String,
    private val annualConsumption: Float,
    private val annualConsumptionNt: Float?
): VoidAction<Single<GetContractAnnualEstimationResponseEnvelope>>
{
    override fun invoke(): Single<GetContractAnnualEstimationResponseEnvelope>
    {
        // Credentials and token come from SIVClient at invoke time; annualConsumptionNt is
        // forwarded unchanged, even when it is null.
        return (SIVClient.CLIENT.getContractAnnualEstimation(
            GetContractAnnualEstimationRequest.create(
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
