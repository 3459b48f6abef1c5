/*
 * Requests the salutations with only the shared client credentials, so it holds no state of its
 * own.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetSalutationsRequest
import at.lansarix.android.m2go.network.entities.responses.GetSalutationsResponseEnvelope
import io.reactivex.Single

/** Calls the salutations API call */
internal object SalutationsCall : () -> Single<GetSalutationsResponseEnvelope> {
    /**
     * Login, password and token are taken from SIVClient each time invoke runs, so later changes
     * to them are picked up.
     */
    override fun invoke(): Single<GetSalutationsResponseEnvelope> =
            SIVClient.CLIENT.getSalutations(
                    GetSalutationsRequest.create(
                            SIVClient.CLIENT_LOGIN,
                            SIVClient.CLIENT_PASSWORD,
                            SIVClient.LOGIN_TOKEN
                    )
            )
}
