package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetBillsResponseEnvelope

/**
 * If any level is absent, null != "110" makes the result true.
 */
internal object GetBillsRetryCheck: (GetBillsResponseEnvelope) -> Boolean {
    // False only when the response carries error code 110
    override fun invoke(response: GetBillsResponseEnvelope): Boolean = response.body?.response?.body?.error?.code != "110"
}
