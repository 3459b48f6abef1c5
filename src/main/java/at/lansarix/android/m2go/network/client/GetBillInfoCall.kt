/*
 * Wraps one bill-info request for a customer as a no-argument function that, when invoked, sends
 * it through the shared SIVClient.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetBillInfoRequest
import at.lansarix.android.m2go.network.entities.responses.GetBillInfoResponseEnvelope
import io.reactivex.Single

internal class GetBillInfoCall(private val customerNumber : String) : () -> Single<GetBillInfoResponseEnvelope>
{

  override fun invoke() : Single<GetBillInfoResponseEnvelope>
  {
    // customerNumber is passed unchecked, and the credentials and token are read from SIVClient at
    // invoke time, not at construction.
    return SIVClient.CLIENT.getBillInfo(GetBillInfoRequest.create(SIVClient.CLIENT_LOGIN,
                                                                  SIVClient.CLIENT_PASSWORD,
                                                                  SIVClient.LOGIN_TOKEN,
                                                                  customerNumber))
  }
}
