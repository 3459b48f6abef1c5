/*
 * Tells whether a billing-address response flags maintenance as active, and the == true comparison
 * turns a null at any level into false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetBillingAddressResponseEnvelope

object SetBillingAddressMaintenanceActive : (SetBillingAddressResponseEnvelope)->Boolean {

    override fun invoke(response:SetBillingAddressResponseEnvelope):Boolean =
        response.body?.response?.body?.meta?.maintenance?.isActive == true
}
