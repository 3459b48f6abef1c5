/*
 * Sends a set-down-payment request for one customer, amount and optional partial amount through
 * SIVClient.CLIENT as a zero-argument function returning a Single. Credentials and the login token
 * come from SIVClient each time invoke runs, and the two flags pass through unchanged.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SetDownPaymentRequest
import at.lansarix.android.m2go.network.entities.responses.SetDownPaymentResponseEnvelope
import io.reactivex.Single

internal class TemporaryDownPaymentCall(
    private val customerNumber: String,
    private val amountId: String,
    private val partialAmountId: String?,
    private val value: Double,
    private val nocache: Boolean,
    private val ignoreRestrictions: Boolean?
) : () -> Single<SetDownPaymentResponseEnvelope> {
    override fun invoke(): Single<SetDownPaymentResponseEnvelope> {
        // SetDownPaymentRequest.create takes the login token after value, not right after the
        // password as the other request factories here do. Because the arguments are positional,
        // reordering them would shift values into the wrong fields.
        return SIVClient.CLIENT.setDownPayment(
            SetDownPaymentRequest.create(
                SIVClient.CLIENT_LOGIN,
                SIVClient.CLIENT_PASSWORD,
                customerNumber,
                amountId,
                partialAmountId,
                value,
                SIVClient.LOGIN_TOKEN,
                nocache,
                ignoreRestrictions
            )
        )
    }
}
