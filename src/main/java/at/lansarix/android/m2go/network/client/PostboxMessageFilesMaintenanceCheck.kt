/*
 * Tells whether a postbox message files response marks maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessageFilesResponseEnvelope

/** Checks for maintenance mode on postboxMessageFiles */
internal object PostboxMessageFilesMaintenanceCheck : (GetPostboxMessageFilesResponseEnvelope) -> Boolean {
    /**
     * Any null link in the chain, such as a missing meta, yields false.
     */
    override fun invoke(response: GetPostboxMessageFilesResponseEnvelope): Boolean =
            response.body?.response?.body?.meta?.maintenance?.isActive ?: false
}
