/*
 * Builds the deferred confirm-registration request from the shared client credentials, the current
 * login token, and the username and PIN given at construction.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.ConfirmRegistrationRequest
import at.lansarix.android.m2go.network.entities.responses.ConfirmRegistrationResponseEnvelope
import io.reactivex.Single

internal class SIVClientConfirmRegistrationCall(
  private val username: String,
  private val pin: String,
) : () -> Single<ConfirmRegistrationResponseEnvelope> {
  /**
   * LOGIN_TOKEN is read when invoked, so a token stored by an earlier login is used.
   */
  override fun invoke() = SIVClient.CLIENT.confirmRegistration(ConfirmRegistrationRequest.create(
    SIVClient.CLIENT_LOGIN,
    SIVClient.CLIENT_PASSWORD,
    SIVClient.LOGIN_TOKEN,
    username,
    pin
  ))
}
