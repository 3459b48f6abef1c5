/*
 * Predicate over a postbox-message-state response that tells whether the nested meta block reports
 * maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetPostboxMessageStateResponseEnvelope

internal object  PostboxMessageStateReadMaintenanceCheck :
    (SetPostboxMessageStateResponseEnvelope) -> Boolean {
    override  fun invoke(response: SetPostboxMessageStateResponseEnvelope): Boolean {
        val maintenance =
            response.body?.response?.body?.meta?.maintenance

        // Any null along the chain, or a null isActive, gives false, so a response without meta
        // counts as no maintenance.
        return maintenance?.isActive == true
    }
}
