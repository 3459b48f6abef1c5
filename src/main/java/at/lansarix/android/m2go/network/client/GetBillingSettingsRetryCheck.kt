package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetBillingSetupResponseEnvelope

/**
 * The code is compared as text, so only the exact string "110" gives false.
 */
internal object GetBillingSettingsRetryCheck: (GetBillingSetupResponseEnvelope) -> Boolean {
    // False only when the response carries error code 110
    override fun invoke(response: GetBillingSetupResponseEnvelope): Boolean = response.body?.response?.body?.error?.code != "110"
}
