/*
 * Builds and sends a set-online-status request for one customer through SIVClient.CLIENT, wrapped
 * as a zero-argument function returning a Single. The credentials and login token are read from
 * SIVClient each time invoke runs, and the two flags are passed through unchanged.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SetOnlineStatusRequest
import at.lansarix.android.m2go.network.entities.responses.SetOnlineStatusResponseEnvelope
import io.reactivex.Single

internal class SetOnlineStatusCall(
    private val customerNumber: String,
    private val active: Boolean,
    private val nocache: Boolean
) : () -> Single<SetOnlineStatusResponseEnvelope> {
    override fun invoke(): Single<SetOnlineStatusResponseEnvelope> {
        return SIVClient.CLIENT.setOnlineStatus(
            SetOnlineStatusRequest.create(
                SIVClient.CLIENT_LOGIN,
                SIVClient.CLIENT_PASSWORD,
                SIVClient.LOGIN_TOKEN,
                customerNumber,
                active,
                nocache
            )
        )
    }
}
