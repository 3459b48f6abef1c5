/*
 * Tells whether a salutations response marks maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetSalutationsResponseEnvelope

/** Checks for maintenance mode on salutations */
internal object SalutationsMaintenanceCheck : (GetSalutationsResponseEnvelope) -> Boolean {
    /**
     * Any null link, such as a missing meta, yields false.
     */
    override fun invoke(response: GetSalutationsResponseEnvelope): Boolean =
            response.body?.response?.body?.meta?.maintenance?.isActive ?: false
}
