/*
 * Wraps the removal of a sub-customer as a function with no arguments: each invoke builds a
 * RemoveCustomerRequest from SIVClient's client credentials and token plus the login name and
 * customer number, then calls removeSubCustomer.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.RemoveCustomerRequest
import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerResponseEnvelope

import io.reactivex.Single

internal class RemoveConnectedCustomersCall(private val loginName: String,
                                            private val customerNumber: String)
    : () -> Single<RemoveCustomerResponseEnvelope> {
    override fun invoke(): Single<RemoveCustomerResponseEnvelope> = SIVClient.CLIENT.removeSubCustomer(RemoveCustomerRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD, SIVClient.LOGIN_TOKEN, loginName, customerNumber))
}
