/*
 * Obtains the billing-address response for one customer number as an RxJava Single from
 * SIVClient.CLIENT. As a () -> Single function, it can be invoked again for each new attempt.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetBillingAddressRequest
import at.lansarix.android.m2go.network.entities.responses.GetBillingAddressResponseEnvelope
import io.reactivex.Single

/**
 * The customer number is captured once, so every invoke requests the same customer's address.
 */
internal class GetBillingAddressCall(private val customerNumber: String): () -> Single<GetBillingAddressResponseEnvelope> {
    /**
     * The token comes before the customer number here, unlike in GetBillsRequest.create. The
     * credentials are read from SIVClient on each invoke.
     */
    override fun invoke(): Single<GetBillingAddressResponseEnvelope> =
            SIVClient.CLIENT.getBillingAddress(
                    GetBillingAddressRequest.create(
                                    SIVClient.CLIENT_LOGIN,
                                    SIVClient.CLIENT_PASSWORD,
                                    SIVClient.LOGIN_TOKEN,
                                    customerNumber
                            )
                    )
}
