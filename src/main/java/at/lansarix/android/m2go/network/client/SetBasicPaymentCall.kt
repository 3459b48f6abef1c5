/*
 * Each invoke sends a set-basic-payment request through SIVClient.CLIENT. The request is built
 * from the stored customer number and PaymentInfo, plus SIVClient's client login, password and
 * login token as they stand when invoke runs.
 */
package at.lansarix.android.m2go.network.client

import app.customer2.PaymentInfo

import at.lansarix.android.m2go.network.entities.requests.SetBasicPaymentRequest
import at.lansarix.android.m2go.network.entities.responses.SetBasicPaymentResponseEnvelope

import io.reactivex.Single

class SetBasicPaymentCall(private val customerNumber: String,
                          private val paymentInfo: PaymentInfo) : () -> Single<SetBasicPaymentResponseEnvelope> {
    override fun invoke() = SIVClient.CLIENT.setBasicPayment(SetBasicPaymentRequest.create(SIVClient.CLIENT_LOGIN, SIVClient.CLIENT_PASSWORD, SIVClient.LOGIN_TOKEN, customerNumber, paymentInfo))
}
