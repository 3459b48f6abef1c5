/*
 * Requests data for one customer through SIVClient.CLIENT, placing the shared credentials and the
 * customer number given to the constructor into a GetCustomerDataRequest.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetCustomerDataRequest
import at.lansarix.android.m2go.network.entities.responses.GetCustomerDataResponseEnvelope
import io.reactivex.Single

/**
 * Holds only the customer number, so one instance always asks for the same customer.
 */
class CustomerDataRequestCall(private val customerNumber : String) : () -> Single<GetCustomerDataResponseEnvelope>
{
   override fun invoke(): Single<GetCustomerDataResponseEnvelope>
   {
      // The login, password and token are read from SIVClient each time invoke runs;
      // customerNumber comes last in the create arguments.
      return SIVClient.CLIENT.getCustomerData(GetCustomerDataRequest.create(SIVClient.CLIENT_LOGIN,
                                                                           SIVClient.CLIENT_PASSWORD,
                                                                           SIVClient.LOGIN_TOKEN,
                                                                           customerNumber))
   }

}
