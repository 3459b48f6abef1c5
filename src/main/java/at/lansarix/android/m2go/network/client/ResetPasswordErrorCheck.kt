/*
 * True unless the nested error code equals "110"; a missing body, response, error or code also
 * yields true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.ResetPasswordResponseEnvelope

object ResetPasswordErrorCheck : (ResetPasswordResponseEnvelope) -> Boolean {
    override fun invoke(response: ResetPasswordResponseEnvelope) = response.body?.response?.body?.error?.code != "110"
}
