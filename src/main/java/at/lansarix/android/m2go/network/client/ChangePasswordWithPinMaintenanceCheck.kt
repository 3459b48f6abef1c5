/*
 * Yields true only when the nested maintenance isActive value is exactly true; if the body, meta
 * or maintenance is null the result is false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetPasswordWithPinResponseEnvelope

object ChangePasswordWithPinMaintenanceCheck: (SetPasswordWithPinResponseEnvelope) -> Boolean {
  override fun invoke(it: SetPasswordWithPinResponseEnvelope) =
     it.body?.response?.body?.meta?.maintenance?.isActive ==  true
}
