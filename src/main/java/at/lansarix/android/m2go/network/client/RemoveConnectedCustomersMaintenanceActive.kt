/*
 * True only when the remove-customer response reports that maintenance isActive is true; a null at
 * any nesting level gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerResponseEnvelope

object RemoveConnectedCustomersMaintenanceActive : (RemoveCustomerResponseEnvelope) -> Boolean {
    override fun invoke(response: RemoveCustomerResponseEnvelope): Boolean =
        response.body?.response?.body?.meta?.maintenance?.isActive == true
}
