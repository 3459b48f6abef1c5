/*
 * Reports maintenance as active only when the meter readings response has isActive set to true; a
 * null at any level gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMeterReadingsResponseEnvelope

object LoadMeterReadingsMaintenanceActive : (GetMeterReadingsResponseEnvelope) -> Boolean {
    override fun invoke(response: GetMeterReadingsResponseEnvelope): Boolean =
        response.body?.response?.body?.meta?.maintenance?.isActive == true
}
