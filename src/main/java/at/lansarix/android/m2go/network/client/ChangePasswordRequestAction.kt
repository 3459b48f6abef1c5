/*
 * Packages one setPassword call as a no-argument function, holding the login name plus the old and
 * new passwords fixed at construction.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SetPasswordRequest
import at.lansarix.android.m2go.network.entities.responses.SetPasswordResponseEnvelope
import io.reactivex.Single

class ChangePasswordRequestAction(private val loginName: String,
																	private val oldPassword: String,
																	private val newPassword: String) : () -> Single<SetPasswordResponseEnvelope> {
	/**
	 * SIVClient is the receiver, so CLIENT and the shared client credentials and token are read at
	 * invoke time, and each call sends a newly built request.
	 */
	override fun invoke() = with(SIVClient) {
		CLIENT.setPassword(SetPasswordRequest.Companion.create(CLIENT_LOGIN, CLIENT_PASSWORD, LOGIN_TOKEN, loginName, oldPassword, newPassword))
	}
}
