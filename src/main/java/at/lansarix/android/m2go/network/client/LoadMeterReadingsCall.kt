/*
 * Wraps one meter readings request as a function with no arguments, so each invoke builds a new
 * request and returns the Single from SIVClient.CLIENT.getMeterReadings.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetMeterReadingsRequest
import at.lansarix.android.m2go.network.entities.responses.GetMeterReadingsResponseEnvelope

import io.reactivex.Single

internal class LoadMeterReadingsCall(private val customerNumber: String,
                                     private val meterId: String,
                                     private val nocache: Boolean)
    : () -> Single<GetMeterReadingsResponseEnvelope> {
    /**
     * The client login, password and token from SIVClient come before the three constructor
     * values, in that order.
     */
    override fun invoke(): Single<GetMeterReadingsResponseEnvelope> = SIVClient.CLIENT.getMeterReadings(GetMeterReadingsRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD, SIVClient.LOGIN_TOKEN, customerNumber, meterId, nocache))
}
