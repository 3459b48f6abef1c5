/*
 * Holds one customer's down-payments query until it is invoked, then builds the request from the
 * shared SIVClient login, password and token and returns the client's Single.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetDownPaymentsRequest
import at.lansarix.android.m2go.network.entities.responses.GetDownPaymentsResponseEnvelope

import io.reactivex.Single

/**
 * locationId may be null and is passed to the request factory as given.
 */
internal class DownPaymentsCall(private val customerNumber : String, private val locationId : String?) : Function0<Single<GetDownPaymentsResponseEnvelope>>
{
	override fun invoke() : Single<GetDownPaymentsResponseEnvelope>
	{
		// The token is read at invoke time, not at construction, and is passed last here.
		return SIVClient.CLIENT.getDownPayments(
			GetDownPaymentsRequest.create(
				SIVClient.CLIENT_LOGIN,
				SIVClient.CLIENT_PASSWORD,
				customerNumber,
				locationId,
				SIVClient.LOGIN_TOKEN
			)
		)
	}
}
