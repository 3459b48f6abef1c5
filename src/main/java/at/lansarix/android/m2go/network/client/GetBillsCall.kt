/*
 * Obtains the bills for one customer number as an RxJava Single from SIVClient.CLIENT. It can be
 * invoked repeatedly, once per attempt.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetBillsRequest
import at.lansarix.android.m2go.network.entities.responses.GetBillsResponseEnvelope
import io.reactivex.Single

/**
 * The customer number is captured at construction.
 */
internal class GetBillsCall(private val customerNumber: String): () -> Single<GetBillsResponseEnvelope> {
    /**
     * In GetBillsRequest.create the customer number precedes the token. Swapping these two strings
     * would still compile but would send the wrong values.
     */
    override fun invoke(): Single<GetBillsResponseEnvelope> =
            SIVClient.CLIENT.getBills(
                    GetBillsRequest.create(
                                    SIVClient.CLIENT_LOGIN,
                                    SIVClient.CLIENT_PASSWORD,
                                    customerNumber,
                                    SIVClient.LOGIN_TOKEN
                            )
                    )
}
