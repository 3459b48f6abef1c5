/*
 * Builds a location-data request for one customer from SIVClient's login, password and token, and
 * returns the Single that SIVClient.CLIENT gives for it.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetLocationDataRequest
import at.lansarix.android.m2go.network.entities.responses.GetLocationDataResponseEnvelope
import functions.VoidAction
import io.reactivex.Single

internal class LoadLocationDataRequestSource(private val customerNumber: String) :
	VoidAction<Single<GetLocationDataResponseEnvelope>>
{
	override fun invoke(): Single<GetLocationDataResponseEnvelope>
	{
		// Credentials and token are read at each invoke; the labelled this@ reference takes
		// customerNumber from this instance, not from the with receiver.
		with(SIVClient) {
			return this.CLIENT.getLocationData(
				getAnnualRequest = GetLocationDataRequest.create(
					clientUserName = this.CLIENT_LOGIN,
					clientPassword = this.CLIENT_PASSWORD,
					loginToken = this.LOGIN_TOKEN,
					customerNumber = this@LoadLocationDataRequestSource.customerNumber
				)
			)
		}
	}
}
