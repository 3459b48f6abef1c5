/*
 * Wraps one consumption request as a no-argument action. The constructor captures the customer
 * number, an optional location and a start date, and invoke builds the request and hands it to the
 * shared SIVClient.CLIENT.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetConsumptionRequest
import at.lansarix.android.m2go.network.entities.responses.GetConsumptionResponseEnvelope

import io.reactivex.Single

import java.util.Date

import functions.VoidAction

internal class ConsumptionsCall(
    private val customerNumber: String,
    private val locationId: String?,
    private val fromDate: Date
): VoidAction<Single<GetConsumptionResponseEnvelope>>
{
    override fun invoke(): Single<GetConsumptionResponseEnvelope>
    {
        // Login, password and token are read from SIVClient each time invoke runs, not when the
        // call object is built; a null locationId is passed on as given.
        return (SIVClient.CLIENT.getConsumption(
            GetConsumptionRequest.create(
                SIVClient.CLIENT_LOGIN,
                SIVClient.CLIENT_PASSWORD,
                SIVClient.LOGIN_TOKEN,
                this.customerNumber,
                this.locationId,
                this.fromDate
            )
        ))
    }
}
