/*
 * Supplies a Single that fails each subscriber with a RuntimeException naming the down-payment
 * setup operation.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetDownPaymentSetupResponseEnvelope

import io.reactivex.Single

internal object DownPaymentsSetupFallback : Function0<Single<GetDownPaymentSetupResponseEnvelope>>
{
	override fun invoke() : Single<GetDownPaymentSetupResponseEnvelope> =
		Single.error(RuntimeException("getDownPaymentsSetup"))
}
