/*
 * Builds the deferred customer-exists request, reading credentials and the login token from
 * SIVClient each time invoke runs and pairing them with the customer number fixed at construction.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.CustomerExistsRequest
import at.lansarix.android.m2go.network.entities.responses.CustomerExistsResponseEnvelope
import io.reactivex.Single

internal class SIVClientCustomerExistsCall(private val customerNumber: String) : () -> Single<CustomerExistsResponseEnvelope> {
  override fun invoke() = SIVClient.CLIENT.customerExists(
    CustomerExistsRequest.create(
      SIVClient.CLIENT_LOGIN,
      SIVClient.CLIENT_PASSWORD,
      SIVClient.LOGIN_TOKEN,
      customerNumber
    )
  )
}
