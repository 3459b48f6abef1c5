package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetBillingAddressResponseEnvelope

/**
 * A missing body, response or error yields null, and null != "110" returns true.
 */
internal object GetBillingAddressRetryCheck: (GetBillingAddressResponseEnvelope) -> Boolean {
    // False only when the response carries error code 110
    override fun invoke(response: GetBillingAddressResponseEnvelope): Boolean = response.body?.response?.body?.error?.code != "110"
}
