/*
 * Sends the account-setup request through the shared SIVClient. It needs no arguments, so a single
 * object serves every caller.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetSetupRequest
import at.lansarix.android.m2go.network.entities.responses.GetSetupResponseEnvelope
import io.reactivex.Single

internal object GetAccountSetupCall : () -> Single<GetSetupResponseEnvelope>
{

  /**
   * The expression body is evaluated again on each invoke, so the credentials and login token are
   * read fresh every time.
   */
  override fun invoke() : Single<GetSetupResponseEnvelope> =
    SIVClient.CLIENT.getAccountSetup(GetSetupRequest.create(SIVClient.CLIENT_LOGIN,
                                                            SIVClient.CLIENT_PASSWORD,
                                                            SIVClient.LOGIN_TOKEN))
}
