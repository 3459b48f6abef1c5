/*
 * Sends the postbox messages request for a list of customer numbers and an optional date range. On
 * each invoke it combines these constructor values with the shared client login, password and
 * token.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetPostboxMessagesRequest
import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessagesResponseEnvelope
import io.reactivex.Single

/** Calls the postboxMessages API call */
internal class PostboxMessagesCall(
        private val customerNumbers: List<String>,
        private val dateFrom: String?,
        private val dateTo: String?,
        private val isRehearse: Boolean
) : () -> Single<GetPostboxMessagesResponseEnvelope> {
    /**
     * Null dates are passed through unchanged. The rehearse value is given by name, so it binds to
     * that parameter of create whatever its position.
     */
    override fun invoke(): Single<GetPostboxMessagesResponseEnvelope> =
            SIVClient.CLIENT.getPostboxMessages(
                    GetPostboxMessagesRequest.create(
                            SIVClient.CLIENT_LOGIN,
                            SIVClient.CLIENT_PASSWORD,
                            SIVClient.LOGIN_TOKEN,
                            customerNumbers,
                            dateFrom,
                            dateTo,
                            rehearse = isRehearse
                    )
            )
}
