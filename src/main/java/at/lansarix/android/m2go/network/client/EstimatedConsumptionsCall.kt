/*
 * Captures every option of an estimated-consumptions query. On each invoke it builds the request
 * from the shared SIVClient credentials and token plus these values, and returns the client's
 * Single.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetEstimatedConsumptionRequest
import at.lansarix.android.m2go.network.entities.responses.GetEstimatedConsumptionsResponseEnvelope

import app.meter2.EnergyType

import io.reactivex.Single

import java.util.Date

/**
 * untilDate, energyType and getMeterIds may be null and reach the request factory as given, while
 * sendMail is always set explicitly.
 */
internal class EstimatedConsumptionsCall(
	private val customerNumber : String,
	private val locationId : String,
	private val untilDate : Date?,
	private val energyType : EnergyType?,
	private val sendMail : Boolean,
	private val getMeterIds : Boolean?
) : Function0<Single<GetEstimatedConsumptionsResponseEnvelope>>
{
	override fun invoke() : Single<GetEstimatedConsumptionsResponseEnvelope>
	{
		// Credentials and token are read at call time, not when the object is built.
		return SIVClient.CLIENT.getEstimatedConsumptions(
			GetEstimatedConsumptionRequest.create(
				SIVClient.CLIENT_LOGIN,
				SIVClient.CLIENT_PASSWORD,
				SIVClient.LOGIN_TOKEN,
				customerNumber,
				locationId,
				untilDate,
				energyType,
				sendMail,
				getMeterIds
			)
		)
	}
}
