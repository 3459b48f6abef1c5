/*
 * Yields true only when the nested maintenance isActive flag is exactly true; a null anywhere
 * along the chain gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetNamesResponseEnvelope

object ChangeNamesMaintenanceCheck: (SetNamesResponseEnvelope) -> Boolean {
  override fun invoke(it: SetNamesResponseEnvelope) =
     it.body?.response?.body?.meta?.maintenance?.isActive ==  true
}
