/*
 * Wraps a customer login as a function with no arguments that builds a UserLoginRequest from
 * SIVClient's client credentials and token plus the stored username and password, then calls
 * customerLogin.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.UserLoginRequest
import at.lansarix.android.m2go.network.entities.responses.UserLoginResponseEnvelope

import io.reactivex.Single

internal class LoginCall(private val username: String,
                         private val password: String)
    : () -> Single<UserLoginResponseEnvelope> {
    override fun invoke(): Single<UserLoginResponseEnvelope> = SIVClient.CLIENT.customerLogin(UserLoginRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD, SIVClient.LOGIN_TOKEN, username, password))
}
