/*
 * Wraps one addSubCustomer request as a zero-argument function returning an RxJava Single, so a
 * caller can hold the request and run it later by invoking it. The constructor captures the
 * per-customer values. The client credentials and token are read from SIVClient each time invoke
 * runs, not when the object is built.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.AddCustomerRequest
import at.lansarix.android.m2go.network.entities.responses.AddCustomerResponseEnvelope

import io.reactivex.Single

class AddConnectedCustomersCall(
    private val loginName: String,
    private val customerNumber: String,
    private val meterNumber: String?,
    private val billNumber: String?,
    private val birthday: String?
) : () -> Single<AddCustomerResponseEnvelope> {
  override operator fun invoke(): Single<AddCustomerResponseEnvelope> =
      SIVClient
          .run {
            // meterNumber, billNumber and birthday may be null and are passed into
            // AddCustomerRequest.create unchanged, with no check here.
            CLIENT
                .addSubCustomer(
                    AddCustomerRequest.create(
                        clientUserName = CLIENT_LOGIN,
                        clientPassword = CLIENT_PASSWORD,
                        login_token = LOGIN_TOKEN,
                        userName = loginName,
                        customerNumber = customerNumber,
                        meterNumber = meterNumber,
                        billNumber = billNumber,
                        birthday = birthday
                    )
                )
          }
}
