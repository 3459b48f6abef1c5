/*
 * True unless the nested error code equals "110", so a null response body, error or code also
 * counts as true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetBasicPaymentResponseEnvelope

object SetBasicPaymentErrorCheck : (SetBasicPaymentResponseEnvelope) -> Boolean {
    override fun invoke(response: SetBasicPaymentResponseEnvelope) = response.body?.response?.body?.error?.code != "110"
}
