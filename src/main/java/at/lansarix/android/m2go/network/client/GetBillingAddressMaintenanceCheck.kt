/*
 * Reports whether a billing-address response flags active maintenance. A null at any level of the
 * nested chain, or a null isActive, gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetBillingAddressResponseEnvelope

internal object GetBillingAddressMaintenanceCheck: (GetBillingAddressResponseEnvelope) -> Boolean {
    override fun invoke(response: GetBillingAddressResponseEnvelope): Boolean = response.body?.response?.body?.meta?.maintenance?.isActive ?: false
}
