/*
 * Acts as a predicate that reports whether a contract offers response marks maintenance as active,
 * reading one flag deep inside the envelope.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractOffersResponseEnvelope

object ContractOffersMaintenanceCheck : (GetContractOffersResponseEnvelope) -> Boolean
{
   override fun invoke(response: GetContractOffersResponseEnvelope) : Boolean
   {
      // Any null link yields null, and null == true is false, so only an explicit true returns
      // true.
      return response.body
                      ?.response
                      ?.body
                      ?.meta
                      ?.maintenance
                      ?.isActive == true
   }
}
