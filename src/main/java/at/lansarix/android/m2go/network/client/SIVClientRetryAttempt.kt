/*
 * Pairs each retry error with its attempt number for the retry flow.
 */
package at.lansarix.android.m2go.network.client

internal object SIVClientRetryAttempt : (Throwable, Int) -> Pair<Throwable, Int> {
  override fun invoke(throwable: Throwable, range: Int) = throwable to range
}
