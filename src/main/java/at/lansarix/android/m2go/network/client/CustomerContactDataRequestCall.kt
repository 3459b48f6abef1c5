/*
 * Requests one customer's contact data through SIVClient.CLIENT, combining the shared login,
 * password and token with the customer number given to the constructor.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetCustomerContactDataRequest
import at.lansarix.android.m2go.network.entities.responses.GetContactDataResponseEnvelope
import io.reactivex.Single

class CustomerContactDataRequestCall(private val customerNumber : String)
   : () -> Single<GetContactDataResponseEnvelope>
{
   override fun invoke(): Single<GetContactDataResponseEnvelope>
   {
      // Calls getCustomerContacts, whose result type is GetContactDataResponseEnvelope, the same
      // type the matching checks take.
      return SIVClient.CLIENT.getCustomerContacts(
         GetCustomerContactDataRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD,
                                              SIVClient.LOGIN_TOKEN, customerNumber))
   }

}
