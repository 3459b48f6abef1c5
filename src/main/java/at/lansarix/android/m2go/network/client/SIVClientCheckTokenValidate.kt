/*
 * Decides the outcome of a response in a fixed priority: maintenance first, then simulated error,
 * then token validity; only a valid token lets the response through unchanged.
 */
package at.lansarix.android.m2go.network.client

import io.reactivex.Single

internal class SIVClientCheckTokenValidate(
  private val isInMaintenanceMode: ((Any) -> Boolean)?,
  private val simulateError: Boolean,
  private val createError: () -> Single<Any>,
  private val isTokenValid: (Any) -> Boolean,
) : (Any) -> Single<Any> {
  override fun invoke(response: Any): Single<Any> =
    when {
      isInMaintenanceMode?.invoke(response) == true -> SIVClient.createMaintenanceException()
      simulateError -> createError()
      isTokenValid(response) -> Single.just(response)
      else -> {
        // Clearing the token makes the next SIVClientCheckTokenFlatMap run log in again.
        SIVClient.LOGIN_TOKEN = ""
        createError()
      }
    }
}
