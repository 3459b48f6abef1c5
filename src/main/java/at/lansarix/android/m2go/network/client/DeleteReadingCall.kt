/*
 * Wraps one delete-reading request as a no-argument function that, when invoked, builds the
 * request from stored arguments and sends it through the shared SIVClient.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.DeleteReadingRequest
import at.lansarix.android.m2go.network.entities.responses.DeleteReadingResponseEnvelope
import io.reactivex.Single

/**
 * date, customerNumber and meterNumber are stored unchecked and passed into the request exactly as
 * given.
 */
internal class DeleteReadingCall(private val date : String, private val customerNumber : String, private val meterNumber : String) : () -> Single<DeleteReadingResponseEnvelope>
{

  override fun invoke() : Single<DeleteReadingResponseEnvelope>
  {
    // Credentials and token come from SIVClient at each invoke, so the same instance sends
    // whatever token is current when it runs.
    return SIVClient.CLIENT.deleteReading(DeleteReadingRequest.create(SIVClient.CLIENT_LOGIN,
                                                                      SIVClient.CLIENT_PASSWORD,
                                                                      SIVClient.LOGIN_TOKEN,
                                                                      date,
                                                                      customerNumber,
                                                                      meterNumber))
  }
}
