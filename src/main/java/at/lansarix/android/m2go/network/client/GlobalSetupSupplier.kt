/*
 * Builds a GetSetupRequest from the shared SIVClient login, password and token and returns the
 * Single from SIVClient.CLIENT.getGlobalSetup.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetSetupRequest
import at.lansarix.android.m2go.network.entities.responses.GetGlobalSetupResponseEnvelope

import io.reactivex.Single

internal object GlobalSetupSupplier : Function0<Single<GetGlobalSetupResponseEnvelope>> {
    /**
     * The request is built anew on each invoke, reading those SIVClient fields at call time.
     */
    override fun invoke(): Single<GetGlobalSetupResponseEnvelope> = SIVClient.CLIENT.getGlobalSetup(
        GetSetupRequest.create(
            SIVClient.CLIENT_LOGIN,
            SIVClient.CLIENT_PASSWORD,
            SIVClient.LOGIN_TOKEN
        )
    )
}
