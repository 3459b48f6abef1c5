/*
 * Creates the deferred confirm-terms request from the shared client credentials, the token current
 * at invoke time, and the customer number given at construction.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.ConfirmTermsRequest
import at.lansarix.android.m2go.network.entities.responses.ConfirmTermsResponseEnvelope
import io.reactivex.Single

internal class SIVClientConfirmTermsCall(private val customerNumber: String) : () -> Single<ConfirmTermsResponseEnvelope> {
  override fun invoke() = SIVClient.CLIENT.confirmTerms(
    ConfirmTermsRequest.create(
      SIVClient.CLIENT_LOGIN,
      SIVClient.CLIENT_PASSWORD,
      SIVClient.LOGIN_TOKEN,
      customerNumber
    )
  )
}
