/*
 * Supplies a Single that fails at once with an IllegalStateException naming
 * getContractAnnualEstimation; no request is built or sent.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractAnnualEstimationResponseEnvelope

import io.reactivex.Single

import functions.VoidAction

internal object ContractAnnualEstimationError: VoidAction<Single<GetContractAnnualEstimationResponseEnvelope>>
{
    override fun invoke(): Single<GetContractAnnualEstimationResponseEnvelope>
    {
        return Single.error(IllegalStateException("getContractAnnualEstimation"))
    }
}
