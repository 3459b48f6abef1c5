/*
 * Handles a login reply: when a token is present, it is stored in SIVClient.LOGIN_TOKEN and then
 * createSingle runs, so the call reads the new token; a missing token at any level gives
 * createError.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.LoginResponseEnvelope
import io.reactivex.Single

internal class SIVClientCheckTokenLoginSuccess(
  private val createError: () -> Single<Any>,
  private val createSingle: () -> Single<Any>,
) : (LoginResponseEnvelope) -> Single<Any> {
  override fun invoke(res: LoginResponseEnvelope) = res.body?.success?.body?.loginToken?.let {
    SIVClient.LOGIN_TOKEN = it
    createSingle()
  } ?: createError()
}
