/*
 * Numbers each upstream error from 1 to 100 and lets SIVClientRetryGuard decide whether to rethrow
 * it or retry.
 */
package at.lansarix.android.m2go.network.client

import io.reactivex.Flowable

internal class SIVClientRetryFlow(private val retry: Boolean) : (Flowable<Throwable>) -> Flowable<Pair<Throwable, Int>> {
  override fun invoke(error: Flowable<Throwable>) = Flowable
    .zip(error, Flowable.range(1, 100), SIVClientRetryAttempt)
    .map(SIVClientRetryGuard(retry))
}
