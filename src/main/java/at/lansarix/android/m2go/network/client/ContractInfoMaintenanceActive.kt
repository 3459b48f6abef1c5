/*
 * Decides whether a contract-info response envelope marks maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractInfoResponseEnvelope

import functions.Callback2

internal object ContractInfoMaintenanceActive: Callback2<GetContractInfoResponseEnvelope, Boolean>
{
    override fun invoke(response: GetContractInfoResponseEnvelope): Boolean
    {
        // A null at any step of the chain makes the result false rather than throwing.
        return (response.body?.response?.body?.meta?.maintenance?.isActive == true)
    }
}
