/*
 * Wraps one account-removal request as a no-argument function: invoking it builds the request and
 * sends it through the shared SIVClient, returning that call's Single.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.RemoveAccountRequest
import at.lansarix.android.m2go.network.entities.responses.RemoveAccountResponseEnvelope
import io.reactivex.Single

internal class DeleteAccountCall(private val userEmail : String) : () -> Single<RemoveAccountResponseEnvelope>
{

  override fun invoke() : Single<RemoveAccountResponseEnvelope>
  {
    // Client login, password and login token are read from SIVClient on each invoke, not at
    // construction, so a token set after this object is created is still used.
    return SIVClient.CLIENT.removeAccount(RemoveAccountRequest.create(SIVClient.CLIENT_LOGIN,
                                                                      SIVClient.CLIENT_PASSWORD,
                                                                      SIVClient.LOGIN_TOKEN,
                                                                      userEmail))
  }
}
