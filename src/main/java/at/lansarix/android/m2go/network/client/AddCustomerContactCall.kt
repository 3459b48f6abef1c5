/*
 * Wraps one addCustomerContact request as a zero-argument function returning an RxJava Single. The
 * customer number and the new contact's type and value are fixed at construction. The client
 * credentials and token come from SIVClient each time invoke runs, so one instance can be invoked
 * again.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.AddCustomerContactRequest
import at.lansarix.android.m2go.network.entities.responses.AddCustomerContactResponseEnvelope

import io.reactivex.Single

class AddCustomerContactCall(
    private val customerNumber: String,
    private val newContactType: String,
    private val newContactValue: String
) : () -> Single<AddCustomerContactResponseEnvelope> {
  override operator fun invoke(): Single<AddCustomerContactResponseEnvelope> =
      SIVClient
          .run {
            // The constructor's newContactType and newContactValue are passed on under the
            // request's own names, contactType and contactValue.
            CLIENT
                .addCustomerContact(
                    AddCustomerContactRequest.create(
                        clientUserName = CLIENT_LOGIN,
                        clientPassword = CLIENT_PASSWORD,
                        loginToken = LOGIN_TOKEN,
                        customerNumber = customerNumber,
                        contactType = newContactType,
                        contactValue = newContactValue
                    )
                )
          }
}
