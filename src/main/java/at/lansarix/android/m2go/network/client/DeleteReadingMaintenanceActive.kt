/*
 * Reports whether a delete-reading response marks maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.DeleteReadingResponseEnvelope

internal object DeleteReadingMaintenanceActive : (DeleteReadingResponseEnvelope) -> Boolean
{

  override fun invoke(response : DeleteReadingResponseEnvelope) : Boolean
  {
    // A null anywhere in the chain makes the comparison false, so a response without meta counts
    // as no maintenance.
    return response.body?.response?.body?.meta?.maintenance?.isActive == true
  }
}
