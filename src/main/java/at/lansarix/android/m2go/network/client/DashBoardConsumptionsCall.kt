package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetEstimatedConsumptionRequest
import at.lansarix.android.m2go.network.entities.responses.GetEstimatedConsumptionsResponseEnvelope

import io.reactivex.Single

/**
 * Requests the estimated consumptions with the request's default date, energy type, mail and meter id options.
 */
internal class DashBoardConsumptionsCall(private val customerNumber : String, private val locationId : String) : Function0<Single<GetEstimatedConsumptionsResponseEnvelope>>
{
	override fun invoke() : Single<GetEstimatedConsumptionsResponseEnvelope>
	{
		// The login token goes before the customer number here, while DownPaymentsCall passes it
		// last; the create methods differ in argument order.
		return SIVClient.CLIENT.getEstimatedConsumptions(
			GetEstimatedConsumptionRequest.create(
				SIVClient.CLIENT_LOGIN,
				SIVClient.CLIENT_PASSWORD,
				SIVClient.LOGIN_TOKEN,
				customerNumber,
				locationId
			)
		)
	}
}
