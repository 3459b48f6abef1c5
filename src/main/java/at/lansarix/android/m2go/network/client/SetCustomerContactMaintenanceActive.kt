/*
 * Tells whether a customer-contact response flags maintenance as active, and a null body, meta,
 * maintenance or isActive gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetCustomerContactResponseEnvelope

object SetCustomerContactMaintenanceActive : (SetCustomerContactResponseEnvelope)->Boolean {

    override fun invoke(response:SetCustomerContactResponseEnvelope):Boolean =
        response.body?.response?.body?.meta?.maintenance?.isActive == true
}
