/*
 * Acts as a predicate that reports whether a customer contact data response marks maintenance as
 * active, using the nested meta block.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContactDataResponseEnvelope

object CustomerContactDataMaintenanceCheck : (GetContactDataResponseEnvelope) -> Boolean
{
   override fun invoke(response: GetContactDataResponseEnvelope) : Boolean
   {
      // Returns true only when isActive is exactly true; false, null or a missing level all give
      // false.
      return response.body
                      ?.response
                      ?.body
                      ?.meta
                      ?.maintenance
                      ?.isActive == true
   }
}
