/*
 * Sends the customer setup request through SIVClient.CLIENT, with only the shared login, password
 * and token and no customer number.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetSetupRequest
import at.lansarix.android.m2go.network.entities.responses.GetCustomerSetupResponseEnvelope
import io.reactivex.Single

object CustomerSetupRequestCall : () -> Single<GetCustomerSetupResponseEnvelope>
{
   override fun invoke() : Single<GetCustomerSetupResponseEnvelope>
   {
      // Uses GetSetupRequest rather than a customer-specific request type, and passes the three
      // values in the order login, password, token.
      return SIVClient.CLIENT.getCustomerSetup(GetSetupRequest.create(SIVClient.CLIENT_LOGIN,
                                                                      SIVClient.CLIENT_PASSWORD,
                                                                      SIVClient.LOGIN_TOKEN))
   }

}
