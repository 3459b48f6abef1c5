/*
 * Returns a Single that fails at once with a NotImplementedError labelled setBasicPayment; no
 * request is made.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetBasicPaymentResponseEnvelope

import io.reactivex.Single

object SetBasicPaymentFallback : () -> Single<SetBasicPaymentResponseEnvelope> {
    override fun invoke() = Single.error<SetBasicPaymentResponseEnvelope>(NotImplementedError("setBasicPayment"))
}
