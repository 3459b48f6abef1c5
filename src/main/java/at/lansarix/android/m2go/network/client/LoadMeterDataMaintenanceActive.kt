/*
 * Decides whether a meter data response reports active maintenance, treating any missing nested
 * field as not active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMeterDataResponseEnvelope

object LoadMeterDataMaintenanceActive : (GetMeterDataResponseEnvelope) -> Boolean {
    override fun invoke(response: GetMeterDataResponseEnvelope): Boolean =
        response.body?.response?.body?.meta?.maintenance?.isActive == true
}
