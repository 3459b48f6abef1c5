/*
 * Reports whether a booked-down-payments response flags active maintenance. A null anywhere along
 * the chain, including isActive, yields false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetBookedDownPaymentsResponseEnvelope

internal object GetBookedDownPaymentsMaintenanceCheck: (GetBookedDownPaymentsResponseEnvelope) -> Boolean {
    override fun invoke(response: GetBookedDownPaymentsResponseEnvelope): Boolean = response.body?.response?.body?.meta?.maintenance?.isActive ?: false
}
