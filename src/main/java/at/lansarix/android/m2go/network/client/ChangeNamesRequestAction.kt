/*
 * Packages one setNames call as a no-argument function, holding the customer number, the new name
 * and an optional surname fixed at construction.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SetNamesRequest
import at.lansarix.android.m2go.network.entities.responses.SetNamesResponseEnvelope
import io.reactivex.Single

class ChangeNamesRequestAction(private val customerNumber: String,
                               private val newName: String,
                               private val newSurName: String?): () -> Single<SetNamesResponseEnvelope> {
	/**
	 * With SIVClient as receiver, CLIENT and the shared login, password and token are read on each
	 * invoke, so every call builds a fresh request; newSurName may be null.
	 */
	override fun invoke() = with(SIVClient) {
		CLIENT.setNames(SetNamesRequest.Companion.create(CLIENT_LOGIN, CLIENT_PASSWORD, LOGIN_TOKEN, customerNumber, newName, newSurName))
	}
}
