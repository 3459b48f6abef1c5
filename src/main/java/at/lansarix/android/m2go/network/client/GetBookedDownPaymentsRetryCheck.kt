/*
 * Decides from a booked-down-payments response whether the call may be retried.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetBookedDownPaymentsResponseEnvelope

/**
 * A null at any level makes the code null, which is not equal to "110", so such responses return
 * true.
 */
internal object GetBookedDownPaymentsRetryCheck: (GetBookedDownPaymentsResponseEnvelope) -> Boolean {
    // False only when the response carries error code 110
    override fun invoke(response: GetBookedDownPaymentsResponseEnvelope): Boolean = response.body?.response?.body?.error?.code != "110"
}
