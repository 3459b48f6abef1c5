/*
 * Builds a request that sets the state of one customer's postbox message and sends it through
 * SIVClient.CLIENT, as a zero-argument function that returns an RxJava Single. The client login,
 * password and login token are read from SIVClient each time invoke runs, not when the object is
 * built.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SetPostboxMessageStateRequest
import at.lansarix.android.m2go.network.entities.responses.SetPostboxMessageStateResponseEnvelope
import io.reactivex.Single

internal class PostboxMessageStateReadCall(
    private val customerNumber: String,
    private val messageId: String
) : () -> Single<SetPostboxMessageStateResponseEnvelope> {
    override fun invoke(): Single<SetPostboxMessageStateResponseEnvelope> {
        return SIVClient.CLIENT.setPostboxMessageState(
            SetPostboxMessageStateRequest.create(
                SIVClient.CLIENT_LOGIN,
                SIVClient.CLIENT_PASSWORD,
                SIVClient.LOGIN_TOKEN,
                customerNumber,
                messageId
            )
        )
    }
}
