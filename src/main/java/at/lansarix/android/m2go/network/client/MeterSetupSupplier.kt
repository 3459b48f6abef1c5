/*
 * Sends the meter setup call with a GetSetupRequest built from SIVClient login, password and
 * token, the same request type the global setup supplier uses.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetSetupRequest
import at.lansarix.android.m2go.network.entities.responses.GetMeterSetupResponseEnvelope

import io.reactivex.Single

internal object MeterSetupSupplier : Function0<Single<GetMeterSetupResponseEnvelope>> {
    /**
     * Each invoke builds a fresh request and returns the client's Single as is.
     */
    override fun invoke(): Single<GetMeterSetupResponseEnvelope> = SIVClient.CLIENT.getMeterSetup(
        GetSetupRequest.create(
            SIVClient.CLIENT_LOGIN,
            SIVClient.CLIENT_PASSWORD,
            SIVClient.LOGIN_TOKEN
        )
    )
}
