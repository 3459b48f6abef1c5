/*
 * Supplies a Single that fails with an IllegalStateException naming getContractInfo, without
 * touching the network client.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractInfoResponseEnvelope

import io.reactivex.Single

import functions.VoidAction

internal object ContractInfoError: VoidAction<Single<GetContractInfoResponseEnvelope>>
{
    override fun invoke(): Single<GetContractInfoResponseEnvelope>
    {
        return Single.error(IllegalStateException("getContractInfo"))
    }
}
