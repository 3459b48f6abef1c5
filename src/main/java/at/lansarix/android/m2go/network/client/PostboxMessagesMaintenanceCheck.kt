/*
 * Tells whether a postbox messages response marks maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessagesResponseEnvelope

/** Checks for maintenance mode on postboxMessages */
internal object PostboxMessagesMaintenanceCheck : (GetPostboxMessagesResponseEnvelope) -> Boolean {
    /**
     * Any null link from body to isActive, such as a missing meta, yields false.
     */
    override fun invoke(response: GetPostboxMessagesResponseEnvelope): Boolean =
            response.body?.response?.body?.meta?.maintenance?.isActive ?: false
}
