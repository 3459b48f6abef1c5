/*
 * Returns a Single that fails at once with a NotImplementedError labelled resetPassword, so no
 * request is sent.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.ResetPasswordResponseEnvelope

import io.reactivex.Single

object ResetPasswordFallback : () -> Single<ResetPasswordResponseEnvelope> {
    override fun invoke() = Single.error<ResetPasswordResponseEnvelope>(NotImplementedError("resetPassword"))
}
