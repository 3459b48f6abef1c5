/*
 * Builds and sends a contracts request for one customer through SIVClient.CLIENT, joining the
 * shared credentials with the arguments held in each instance.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetContractsRequest
import at.lansarix.android.m2go.network.entities.responses.GetContractsResponseEnvelope
import io.reactivex.Single

/**
 * The arguments are fixed at construction, so each invoke sends the same parameters; locationId
 * may be null.
 */
class ContractsRequestCall(private val customerNumber : String, private val locationId : String?, private val withEditVariable : Boolean)
   : () -> Single<GetContractsResponseEnvelope>
{
   override fun invoke() : Single<GetContractsResponseEnvelope>
   {
      // The argument order must match GetContractsRequest.create: login, password, token, then
      // customer number, location and edit flag.
      return SIVClient.CLIENT.getContracts(GetContractsRequest.create(
         SIVClient.CLIENT_LOGIN,
         SIVClient.CLIENT_PASSWORD,
         SIVClient.LOGIN_TOKEN,
         customerNumber,
         locationId,
         withEditVariable))
   }

}
