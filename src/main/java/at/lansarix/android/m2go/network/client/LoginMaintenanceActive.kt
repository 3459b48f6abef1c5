/*
 * True only when the login response states that maintenance isActive is true; a missing field at
 * any level gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.UserLoginResponseEnvelope

object LoginMaintenanceActive : (UserLoginResponseEnvelope) -> Boolean {
    override fun invoke(response: UserLoginResponseEnvelope): Boolean =
        response.body?.response?.body?.meta?.maintenance?.isActive == true
}
