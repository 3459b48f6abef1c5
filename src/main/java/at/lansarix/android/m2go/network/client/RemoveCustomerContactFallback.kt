/*
 * Returns a Single that fails at once with a NotImplementedError labelled removeCustomerContact.
 * It sends no request.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerContactResponseEnvelope

import io.reactivex.Single

object RemoveCustomerContactFallback : () -> Single<RemoveCustomerContactResponseEnvelope> {
    override fun invoke() = Single.error<RemoveCustomerContactResponseEnvelope>(NotImplementedError("removeCustomerContact"))
}
