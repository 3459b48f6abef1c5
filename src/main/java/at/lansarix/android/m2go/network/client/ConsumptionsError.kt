/*
 * Supplies a Single that fails with an IllegalStateException whose message names getConsumptions,
 * without building or sending any request.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetConsumptionResponseEnvelope

import io.reactivex.Single

import functions.VoidAction

internal object ConsumptionsError: VoidAction<Single<GetConsumptionResponseEnvelope>>
{
    override fun invoke(): Single<GetConsumptionResponseEnvelope>
    {
        return Single.error(IllegalStateException("getConsumptions"))
    }
}
