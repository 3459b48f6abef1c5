/*
 * Obtains booked down payments for one customer, optionally narrowed by a location id, as an
 * RxJava Single from SIVClient.CLIENT. It can be invoked again for each attempt.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetBookedDownPaymentsRequest
import at.lansarix.android.m2go.network.entities.responses.GetBookedDownPaymentsResponseEnvelope
import io.reactivex.Single

/**
 * The locationId may be null and is passed through to the request unchanged. Both values are
 * captured once per instance.
 */
internal class GetBookedDownPaymentsCall(private val customerNumber: String, private val locationId: String?): () -> Single<GetBookedDownPaymentsResponseEnvelope> {
    /**
     * The argument order is login, password, customer number, location id, then token. Because
     * these are plain strings, a misordering would not be caught at compile time.
     */
    override fun invoke(): Single<GetBookedDownPaymentsResponseEnvelope> =
            SIVClient.CLIENT.getBookedDownPayments(
                    GetBookedDownPaymentsRequest.create(
                                    SIVClient.CLIENT_LOGIN,
                                    SIVClient.CLIENT_PASSWORD,
                                    customerNumber,
                                    locationId,
                                    SIVClient.LOGIN_TOKEN
                            )
                    )
}
