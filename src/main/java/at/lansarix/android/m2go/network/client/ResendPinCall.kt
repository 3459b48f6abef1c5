/*
 * Each invoke builds a new PIN resend request from the stored username and mode, adds SIVClient's
 * client login, password and login token as read at that moment, and sends it through
 * SIVClient.CLIENT.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.PinResendRequest
import at.lansarix.android.m2go.network.entities.responses.PinResendResponseEnvelope

import io.reactivex.Single

class ResendPinCall(private val username: String,
                    private val mode: String) : () -> Single<PinResendResponseEnvelope> {
    override fun invoke() = SIVClient.CLIENT.resendPin(PinResendRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD, SIVClient.LOGIN_TOKEN, username, mode))
}
