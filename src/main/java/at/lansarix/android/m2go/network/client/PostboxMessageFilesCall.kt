/*
 * Sends the request for the files of one postbox message. The constructor fixes the customer
 * number, message id and rehearse flag, and each invoke wraps them with the shared client login,
 * password and token into one request for SIVClient.CLIENT.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetPostboxMessageFilesRequest
import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessageFilesResponseEnvelope
import io.reactivex.Single

/** Calls the postboxMessageFiles API call */
internal class PostboxMessageFilesCall(
        private val customerNumber: String,
        private val messageId: String,
        private val isRehearse: Boolean
) : () -> Single<GetPostboxMessageFilesResponseEnvelope> {
    /**
     * The SIVClient values are read on every invoke, not when the instance is constructed.
     */
    override fun invoke(): Single<GetPostboxMessageFilesResponseEnvelope> =
            SIVClient.CLIENT.getPostboxMessageFiles(
                    GetPostboxMessageFilesRequest.create(
                            SIVClient.CLIENT_LOGIN,
                            SIVClient.CLIENT_PASSWORD,
                            SIVClient.LOGIN_TOKEN,
                            customerNumber,
                            messageId,
                            isRehearse
                    )
            )
}
