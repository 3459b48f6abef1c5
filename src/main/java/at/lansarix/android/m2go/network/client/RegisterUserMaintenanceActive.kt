/*
 * True only when the registration response states that maintenance isActive is true; any missing
 * field gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.RegisterResponseEnvelope

object RegisterUserMaintenanceActive : (RegisterResponseEnvelope) -> Boolean {
    override fun invoke(response: RegisterResponseEnvelope): Boolean =
        response.body?.response?.body?.meta?.maintenance?.isActive == true
}
