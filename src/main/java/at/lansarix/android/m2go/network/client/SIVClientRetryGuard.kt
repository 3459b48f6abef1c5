package at.lansarix.android.m2go.network.client

/**
 * Only the first error, paired with 1, can pass; the second, paired with 2, is rethrown.
 */
internal class SIVClientRetryGuard(private val retry: Boolean) : (Pair<Throwable, Int>) -> Pair<Throwable, Int> {
  // Rethrows when retrying is off and a token is already set, or from the second attempt on
  override fun invoke(range: Pair<Throwable, Int>) =
    if ((!retry && SIVClient.LOGIN_TOKEN != "") || range.second >= 2) {
      throw range.first
    } else {
      range
    }
}
