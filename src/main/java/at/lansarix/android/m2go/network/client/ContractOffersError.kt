/*
 * Supplies a Single that fails with an IllegalStateException naming getContractOffers, without
 * building or sending any request.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractOffersResponseEnvelope

import io.reactivex.Single

import functions.VoidAction

internal object ContractOffersError: VoidAction<Single<GetContractOffersResponseEnvelope>>
{
    override fun invoke(): Single<GetContractOffersResponseEnvelope>
    {
        return Single.error(IllegalStateException("getContractOffers"))
    }
}
