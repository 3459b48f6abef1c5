/*
 * Sends the temporary down payments request for one customer and an optional location. On each
 * invoke it combines these with the shared client login, password and token.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetTemporaryDownPaymentsRequest
import at.lansarix.android.m2go.network.entities.responses.GetTemporaryDownPaymentsResponseEnvelope
import io.reactivex.Single

/** Calls the temporaryDownPayments API call */
internal class TemporaryDownPaymentsCall(
        private val customerNumber: String,
        private val locationId: String?
) : () -> Single<GetTemporaryDownPaymentsResponseEnvelope> {
    /**
     * Here the token comes last, after the customer number and location id. The arguments are
     * passed by position, so their order must match the parameters of create.
     */
    override fun invoke(): Single<GetTemporaryDownPaymentsResponseEnvelope> =
            SIVClient.CLIENT.getTemporaryDownPayments(
                    GetTemporaryDownPaymentsRequest.create(
                            SIVClient.CLIENT_LOGIN,
                            SIVClient.CLIENT_PASSWORD,
                            customerNumber,
                            locationId,
                            SIVClient.LOGIN_TOKEN
                    )
            )
}
