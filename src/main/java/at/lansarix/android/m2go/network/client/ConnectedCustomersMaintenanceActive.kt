/*
 * Decides whether a connected-customers response envelope marks maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.ConnectedCustomersResponseEnvelope

import functions.Callback2

internal object ConnectedCustomersMaintenanceActive: Callback2<ConnectedCustomersResponseEnvelope, Boolean>
{
    override fun invoke(response: ConnectedCustomersResponseEnvelope): Boolean
    {
        // Any null link in the safe-call chain yields null, and null == true is false.
        return (response.body?.response?.body?.meta?.maintenance?.isActive == true)
    }
}
