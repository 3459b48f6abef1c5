/*
 * Returns a Single that fails immediately with a NotImplementedError labelled sendFeedback; it
 * sends no request.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SendFeedbackResponseEnvelope

import io.reactivex.Single

object SendFeedbackFallback : () -> Single<SendFeedbackResponseEnvelope> {
    override fun invoke() = Single.error<SendFeedbackResponseEnvelope>(NotImplementedError("sendFeedback"))
}
