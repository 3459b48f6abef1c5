/*
 * Decides whether a consumption response envelope marks maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetConsumptionResponseEnvelope

import functions.Callback2

internal object ConsumptionsMaintenanceActive: Callback2<GetConsumptionResponseEnvelope, Boolean>
{
    override fun invoke(response: GetConsumptionResponseEnvelope): Boolean
    {
        // A null at any step of the safe-call chain makes the result false rather than throwing.
        return (response.body?.response?.body?.meta?.maintenance?.isActive == true)
    }
}
