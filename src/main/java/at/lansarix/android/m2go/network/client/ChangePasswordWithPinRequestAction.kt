/*
 * Packages one setPasswordWithPin call as a no-argument function, holding the username, password
 * and PIN fixed at construction.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SetPasswordWithPinRequest
import at.lansarix.android.m2go.network.entities.responses.SetPasswordWithPinResponseEnvelope
import io.reactivex.Single

class ChangePasswordWithPinRequestAction(private val username: String, private val password: String,
                                         private val pin:String) : () -> Single<SetPasswordWithPinResponseEnvelope> {
	/**
	 * With SIVClient as receiver, CLIENT, CLIENT_LOGIN, CLIENT_PASSWORD and LOGIN_TOKEN are read
	 * on every invoke, and the request is rebuilt each time from them plus the captured username,
	 * password and PIN.
	 */
	override fun invoke() = with(SIVClient) {
		CLIENT.setPasswordWithPin(SetPasswordWithPinRequest.create(CLIENT_LOGIN, CLIENT_PASSWORD, LOGIN_TOKEN,
       username, password, pin))
	}
}
