/*
 * Acts as a predicate that reports whether a contracts response flags maintenance as active,
 * reading meta.maintenance.isActive from the envelope.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractsResponseEnvelope

object ContractsMaintenanceCheck : (GetContractsResponseEnvelope) -> Boolean
{
   override fun invoke(response: GetContractsResponseEnvelope) : Boolean
   {
      // If any part of the chain is null, the comparison gives false rather than throwing.
      return response.body
                      ?.response
                      ?.body
                      ?.meta
                      ?.maintenance
                      ?.isActive == true
   }
}
