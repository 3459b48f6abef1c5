/*
 * Each invoke builds a fresh reset-password request from the stored username, adds SIVClient's
 * client login, password and login token as read at call time, then sends it through
 * SIVClient.CLIENT.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.ResetPasswordRequest
import at.lansarix.android.m2go.network.entities.responses.ResetPasswordResponseEnvelope

import io.reactivex.Single

class ResetPasswordCall(private val username: String) : () -> Single<ResetPasswordResponseEnvelope> {
    override fun invoke() = SIVClient.CLIENT.resetPassword(ResetPasswordRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD, SIVClient.LOGIN_TOKEN, username))
}
