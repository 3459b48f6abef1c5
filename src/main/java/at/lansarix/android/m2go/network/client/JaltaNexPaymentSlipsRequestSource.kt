/*
 * Builds a payment-slips request for one customer from SIVClient's login, password and token, and
 * returns the Single that SIVClient.CLIENT gives for it.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.JaltaNexPaymentSlipsRequest
import at.lansarix.android.m2go.network.entities.responses.JaltaNexPaymentSlipsResponseEnvelope
import functions.VoidAction
import io.reactivex.Single

internal class JaltaNexPaymentSlipsRequestSource(private val customerNumber: String) :
	VoidAction<Single<JaltaNexPaymentSlipsResponseEnvelope>>
{
	override fun invoke(): Single<JaltaNexPaymentSlipsResponseEnvelope>
	{
		// SIVClient's values are read each time invoke runs; the labelled this@ reference takes
		// customerNumber from this instance, not from the with receiver.
		with(SIVClient) {
			return this.CLIENT.getJaltaNexPaymentSlips(
				getSlipsRequest = JaltaNexPaymentSlipsRequest.create(
					clientUserName = this.CLIENT_LOGIN,
					clientPassword = this.CLIENT_PASSWORD,
					loginToken = this.LOGIN_TOKEN,
					customerNumber = this@JaltaNexPaymentSlipsRequestSource.customerNumber
				)
			)
		}
	}
}
