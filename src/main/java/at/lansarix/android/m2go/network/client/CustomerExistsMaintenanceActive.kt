/*
 * Reports whether a customer-exists response marks maintenance as active.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.CustomerExistsResponseEnvelope

internal object CustomerExistsMaintenanceActive : (CustomerExistsResponseEnvelope) -> Boolean
{

  override fun invoke(response : CustomerExistsResponseEnvelope) : Boolean
  {
    // A null anywhere in the chain makes the comparison false, so a response without meta counts
    // as no maintenance.
    return response.body?.response?.body?.meta?.maintenance?.isActive == true
  }
}
