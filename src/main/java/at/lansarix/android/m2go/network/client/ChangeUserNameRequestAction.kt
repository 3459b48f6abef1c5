/*
 * Packages one setUserName call as a no-argument function, holding the current login name, its
 * password and the new login name.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SetUserNameRequest
import at.lansarix.android.m2go.network.entities.responses.SetUserNameResponseEnvelope
import io.reactivex.Single

class ChangeUserNameRequestAction(private val loginName: String,
																	private val oldPassword: String,
																	private val newLoginName: String) : () -> Single<SetUserNameResponseEnvelope> {
	/**
	 * SIVClient is the receiver, so CLIENT and the shared credentials and token are read at invoke
	 * time, and each call builds a new request.
	 */
	override fun invoke() = with(SIVClient) {
		CLIENT.setUserName(SetUserNameRequest.create(CLIENT_LOGIN, CLIENT_PASSWORD, LOGIN_TOKEN, loginName, oldPassword, newLoginName))
	}
}
