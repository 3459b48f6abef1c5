/*
 * Chooses how to continue given the current login token: an empty token triggers a fresh login
 * before the wrapped call, while any other token runs the call directly.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.LoginRequest
import io.reactivex.Single

internal class SIVClientCheckTokenFlatMap(
  private val createSingle: () -> Single<Any>,
  private val createError: () -> Single<Any>,
) : (String) -> Single<Any> {
  /**
   * The login result goes to SIVClientCheckTokenLoginSuccess, which stores the new token before
   * createSingle runs.
   */
  override fun invoke(loginToken: String): Single<Any> = when (loginToken) {
    "" -> SIVClient.CLIENT
      .login(LoginRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD, SIVClient.LOGIN, SIVClient.PASSWORD))
      .flatMap(SIVClientCheckTokenLoginSuccess(createError, createSingle)::invoke)
    else -> createSingle()
  }
}
