/*
 * Obtains the connected-customers response for one customer number as an RxJava Single from
 * SIVClient.CLIENT. Because it implements () -> Single, callers can hold it as a plain function
 * and invoke it again for each attempt.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.ConnectedCustomersRequest
import at.lansarix.android.m2go.network.entities.responses.ConnectedCustomersResponseEnvelope
import io.reactivex.Single

/**
 * The customer number is fixed at construction, so every invoke asks about the same customer.
 */
internal class ConnectedCustomersCall(private val customerNumber: String): () -> Single<ConnectedCustomersResponseEnvelope> {
    /**
     * The login, password and token are read from SIVClient on each invoke rather than being
     * captured when the object is built.
     */
    override fun invoke(): Single<ConnectedCustomersResponseEnvelope> =
            SIVClient.CLIENT.getConnectedCustomers(
                    ConnectedCustomersRequest.create(
                                    SIVClient.CLIENT_LOGIN,
                                    SIVClient.CLIENT_PASSWORD,
                                    SIVClient.LOGIN_TOKEN,
                                    customerNumber
                            )
                    )
}
