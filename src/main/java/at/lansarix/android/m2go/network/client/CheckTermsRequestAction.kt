/*
 * Packages one checkTerms call for a single customer number as a no-argument function.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.CheckTermsRequest
import at.lansarix.android.m2go.network.entities.responses.CheckTermsResponseEnvelope
import io.reactivex.Single

class CheckTermsRequestAction(private val customerNumber: String): () -> Single<CheckTermsResponseEnvelope> {
	/**
	 * With SIVClient as receiver, CLIENT and the shared login, password and token are read on each
	 * invoke, so each call builds a new request.
	 */
	override fun invoke() = with(SIVClient) {
		CLIENT.checkTerms(CheckTermsRequest.create(CLIENT_LOGIN, CLIENT_PASSWORD, LOGIN_TOKEN, customerNumber))
	}
}
