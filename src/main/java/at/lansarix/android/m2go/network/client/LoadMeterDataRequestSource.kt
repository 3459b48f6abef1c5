/*
 * Builds a meter-data request for one customer from SIVClient's login, password and token, passes
 * the nocache flag through unchanged, and returns the Single that SIVClient.CLIENT gives.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetMeterDataRequest
import at.lansarix.android.m2go.network.entities.responses.GetMeterDataResponseEnvelope
import functions.VoidAction
import io.reactivex.Single

internal class LoadMeterDataRequestSource(private val customerNumber: String, private val nocache: Boolean) :
	VoidAction<Single<GetMeterDataResponseEnvelope>>
{
	override fun invoke(): Single<GetMeterDataResponseEnvelope>
	{
		// SIVClient's values are read at each invoke; the labelled this@ references take
		// customerNumber and nocache from this instance, not from the with receiver.
		with(SIVClient) {
			return this.CLIENT.getMeterData(
				getAnnualRequest = GetMeterDataRequest.create(
					clientUserName = this.CLIENT_LOGIN,
					clientPassword = this.CLIENT_PASSWORD,
					loginToken = this.LOGIN_TOKEN,
					customerNumber = this@LoadMeterDataRequestSource.customerNumber,
					nocache = this@LoadMeterDataRequestSource.nocache
				)
			)
		}
	}
}
