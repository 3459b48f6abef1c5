/*
 * Yields true only when the response carries a maintenance isActive flag equal to true; any null
 * link in the chain gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetPasswordResponseEnvelope

object ChangePasswordMaintenanceCheck: (SetPasswordResponseEnvelope) -> Boolean {
  override fun invoke(it: SetPasswordResponseEnvelope) =
     it.body?.response?.body?.meta?.maintenance?.isActive ==  true
}
