/*
 * Requests the down-payment setup with no customer data, using only the shared SIVClient login,
 * password and token.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetSetupRequest
import at.lansarix.android.m2go.network.entities.responses.GetDownPaymentSetupResponseEnvelope

import io.reactivex.Single

internal object DownPaymentsSetupCall : Function0<Single<GetDownPaymentSetupResponseEnvelope>>
{
	override fun invoke() : Single<GetDownPaymentSetupResponseEnvelope>
	{
		// These values are read on each invoke, so a later token value is used.
		return SIVClient.CLIENT.getDownPaymentSetup(
			GetSetupRequest.create(
				SIVClient.CLIENT_LOGIN,
				SIVClient.CLIENT_PASSWORD,
				SIVClient.LOGIN_TOKEN
			)
		)
	}
}
