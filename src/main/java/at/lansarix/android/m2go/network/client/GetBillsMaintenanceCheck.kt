/*
 * Reports whether a bills response flags active maintenance. A null at any level, or a null
 * isActive, gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetBillsResponseEnvelope

internal object GetBillsMaintenanceCheck: (GetBillsResponseEnvelope) -> Boolean {
    override fun invoke(response: GetBillsResponseEnvelope): Boolean = response.body?.response?.body?.meta?.maintenance?.isActive ?: false
}
