/*
 * Decides whether an annual-estimation response envelope marks maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractAnnualEstimationResponseEnvelope

import functions.Callback2

internal object ContractAnnualEstimationMaintenanceActive: Callback2<GetContractAnnualEstimationResponseEnvelope, Boolean>
{
    override fun invoke(response: GetContractAnnualEstimationResponseEnvelope): Boolean
    {
        // If the response body, its meta block or the maintenance block is null, the result is
        // false.
        return (response.body?.response?.body?.meta?.maintenance?.isActive == true)
    }
}
