/*
 * True only when a meter setup response carries maintenance.isActive equal to true; any null along
 * the chain gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMeterSetupResponseEnvelope

internal object MeterSetupMaintenanceActive : Function1<GetMeterSetupResponseEnvelope, Boolean> {
    override fun invoke(response: GetMeterSetupResponseEnvelope): Boolean = response.body?.response?.body?.meta?.maintenance?.isActive == true
}
