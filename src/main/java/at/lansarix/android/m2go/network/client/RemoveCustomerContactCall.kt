/*
 * Wraps the removal of one customer contact as a function with no arguments: each invoke builds a
 * RemoveCustomerContactRequest from SIVClient's client login, password and token plus the customer
 * number and contact id, then returns the Single from removeCustomerContact.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.RemoveCustomerContactRequest
import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerContactResponseEnvelope

import io.reactivex.Single

internal class RemoveCustomerContactCall(private val customerNumber: String,
                                         private val contactId: String)
    : () -> Single<RemoveCustomerContactResponseEnvelope> {
    override fun invoke(): Single<RemoveCustomerContactResponseEnvelope> = SIVClient.CLIENT.removeCustomerContact(RemoveCustomerContactRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD, SIVClient.LOGIN_TOKEN, customerNumber, contactId))
}
