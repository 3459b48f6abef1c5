/*
 * Builds a terms request from SIVClient's login, password and token alone, with no customer
 * number, and returns the Single that SIVClient.CLIENT gives.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetTermsRequest
import at.lansarix.android.m2go.network.entities.responses.GetTermsResponseEnvelope
import functions.VoidAction
import io.reactivex.Single

internal object TermsRequestSource : VoidAction<Single<GetTermsResponseEnvelope>>
{
	override fun invoke(): Single<GetTermsResponseEnvelope>
	{
		// SIVClient's values are read each time invoke runs, so one shared object serves every
		// call.
		with (SIVClient) {
			return this.CLIENT.getTerms(
				getTermsRequest = GetTermsRequest.create(
					clientUserName = this.CLIENT_LOGIN,
					clientPassword = this.CLIENT_PASSWORD,
					loginToken = this.LOGIN_TOKEN
				)
			)
		}
	}
}
