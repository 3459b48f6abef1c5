/*
 * Supplies a Single that fails each subscriber with a RuntimeException naming the down-payments
 * operation.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetDownPaymentsResponseEnvelope

import io.reactivex.Single

internal object DownPaymentsFallback : Function0<Single<GetDownPaymentsResponseEnvelope>>
{
	override fun invoke() : Single<GetDownPaymentsResponseEnvelope> =
		Single.error(RuntimeException("getDownPayments"))
}
