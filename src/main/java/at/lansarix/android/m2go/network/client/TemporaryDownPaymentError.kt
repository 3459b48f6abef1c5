/*
 * Zero-argument fallback of the down-payment response type. It returns whatever j_2.g yields for
 * "setTemporaryDownPayment" and the "error(...)" label.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SetDownPaymentResponseEnvelope
import io.reactivex.Single

internal object  TemporaryDownPaymentError : () -> Single<SetDownPaymentResponseEnvelope> {
    /**
     * The name passed here is "setTemporaryDownPayment", which differs from the client method
     * setDownPayment that the matching call uses.
     */
    override fun invoke(): Single<SetDownPaymentResponseEnvelope> =
        j_2.g("setTemporaryDownPayment", "error(...)")
}
