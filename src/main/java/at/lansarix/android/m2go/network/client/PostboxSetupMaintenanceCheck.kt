/*
 * Tells whether a postbox setup response marks maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetPostboxSetupResponseEnvelope

/** Checks for maintenance mode on postboxSetup */
internal object PostboxSetupMaintenanceCheck : (GetPostboxSetupResponseEnvelope) -> Boolean {
    /**
     * Any null link, such as a missing meta, yields false.
     */
    override fun invoke(response: GetPostboxSetupResponseEnvelope): Boolean =
            response.body?.response?.body?.meta?.maintenance?.isActive ?: false
}
