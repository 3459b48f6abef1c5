/*
 * Sends the contract setup request through the shared SIVClient.CLIENT, and takes its login,
 * password and token from SIVClient.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetContractSetupRequest
import at.lansarix.android.m2go.network.entities.responses.GetContractSetupResponseEnvelope
import io.reactivex.Single

object ContractSetupRequestCall : () -> Single<GetContractSetupResponseEnvelope>
{
   override fun invoke() : Single<GetContractSetupResponseEnvelope>
   {
      // The three values are read from SIVClient each time invoke runs, not when the object is
      // first used.
      return SIVClient.CLIENT.getContractSetup(
         GetContractSetupRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD,
                                        SIVClient.LOGIN_TOKEN))
   }

}
