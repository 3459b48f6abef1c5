/*
 * True only when the nested maintenance isActive flag is exactly true; a null body, response,
 * meta, maintenance or isActive gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerContactResponseEnvelope

object RemoveCustomerContactMaintenanceCheck : (RemoveCustomerContactResponseEnvelope) -> Boolean {
    override fun invoke(response: RemoveCustomerContactResponseEnvelope) = response.body?.response?.body?.meta?.maintenance?.isActive == true
}
