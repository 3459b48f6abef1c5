/*
 * Predicate over a validate-reading response that reports whether the server marks maintenance as
 * active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.ValidateReadingResponseEnvelope

internal object MaintenanceActiveCheck : (ValidateReadingResponseEnvelope) -> Boolean
{
  override operator fun invoke(response: ValidateReadingResponseEnvelope): Boolean
  {
    val isMaintenance = response.body?.response?.body?.meta?.maintenance?.isActive
    // A null anywhere in the chain or an explicit false gives false; only a literal true passes.
    return isMaintenance == true
  }
}
