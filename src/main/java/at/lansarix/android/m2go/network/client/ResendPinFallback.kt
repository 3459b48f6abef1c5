/*
 * Returns a Single that fails immediately with a NotImplementedError labelled resendPin; it sends
 * no request.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.PinResendResponseEnvelope

import io.reactivex.Single

object ResendPinFallback : () -> Single<PinResendResponseEnvelope> {
    override fun invoke() = Single.error<PinResendResponseEnvelope>(NotImplementedError("resendPin"))
}
