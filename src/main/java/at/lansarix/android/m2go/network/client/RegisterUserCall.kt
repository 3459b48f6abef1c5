/*
 * Wraps user registration as a function with no arguments: each invoke builds a RegisterRequest
 * from SIVClient's client login, password and token followed by the stored fields, and returns the
 * Single from SIVClient.CLIENT.register.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.RegisterRequest
import at.lansarix.android.m2go.network.entities.responses.RegisterResponseEnvelope

import io.reactivex.Single

internal class RegisterUserCall(private val customerNumber: String,
                                private val meterNumber: String?,
                                private val billNumber: String?,
                                private val birthday: String?,
                                private val username: String,
                                private val password: String,
                                private val terms: Boolean,
                                private val marketing: Boolean?,
                                private val online: Boolean?)
    : () -> Single<RegisterResponseEnvelope> {
    /**
     * The arguments follow the constructor order; meter number, bill number, birthday, marketing
     * and online may be null and are passed on as they are.
     */
    override fun invoke(): Single<RegisterResponseEnvelope> = SIVClient.CLIENT.register(RegisterRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD, SIVClient.LOGIN_TOKEN, customerNumber, meterNumber, billNumber, birthday, username, password, terms, marketing, online))
}
