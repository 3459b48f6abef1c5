/*
 * Reports whether a billing-setup response flags active maintenance. Any null along the nested
 * chain, including isActive itself, yields false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetBillingSetupResponseEnvelope

internal object GetBillingSettingsMaintenanceCheck: (GetBillingSetupResponseEnvelope) -> Boolean {
    override fun invoke(response: GetBillingSetupResponseEnvelope): Boolean = response.body?.response?.body?.meta?.maintenance?.isActive ?: false
}
