/*
 * Requests the postbox setup with only the shared client credentials, so it holds no state of its
 * own.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetPostboxSetupRequest
import at.lansarix.android.m2go.network.entities.responses.GetPostboxSetupResponseEnvelope
import io.reactivex.Single

/** Calls the postboxSetup API call */
internal object PostboxSetupCall : () -> Single<GetPostboxSetupResponseEnvelope> {
    /**
     * Login, password and token are read from SIVClient on every invoke, not fixed when the object
     * is created.
     */
    override fun invoke(): Single<GetPostboxSetupResponseEnvelope> =
            SIVClient.CLIENT.getPostboxSetup(
                    GetPostboxSetupRequest.create(
                            SIVClient.CLIENT_LOGIN,
                            SIVClient.CLIENT_PASSWORD,
                            SIVClient.LOGIN_TOKEN
                    )
            )
}
