/*
 * Checks whether an estimated-consumptions response envelope reports maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetEstimatedConsumptionsResponseEnvelope

internal object EstimatedConsumptionsMaintenanceActive :
    Function1<GetEstimatedConsumptionsResponseEnvelope, Boolean> {

    /**
     * A null anywhere in the chain makes the left side null, and null == true is false, so a
     * missing flag counts as inactive.
     */
    override fun invoke(response: GetEstimatedConsumptionsResponseEnvelope): Boolean =
        response.body?.response?.body?.meta?.maintenance?.isActive == true
}
