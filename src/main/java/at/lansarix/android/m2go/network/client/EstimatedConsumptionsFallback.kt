/*
 * Supplies a Single that fails each subscriber with a RuntimeException whose message names the
 * estimated-consumptions operation.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetEstimatedConsumptionsResponseEnvelope

import io.reactivex.Single

internal object EstimatedConsumptionsFallback : Function0<Single<GetEstimatedConsumptionsResponseEnvelope>>
{
	override fun invoke() : Single<GetEstimatedConsumptionsResponseEnvelope> =
		Single.error(RuntimeException("getEstimatedConsumptions"))
}
