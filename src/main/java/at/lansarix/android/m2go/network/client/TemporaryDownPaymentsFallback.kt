/*
 * Supplies the fallback Single for the temporary down payments call, built by j_2.g from that
 * call's name and a fixed second argument.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetTemporaryDownPaymentsResponseEnvelope
import io.reactivex.Single

/** Fallback handler for temporaryDownPayments */
internal object TemporaryDownPaymentsFallback : () -> Single<GetTemporaryDownPaymentsResponseEnvelope> {
    override fun invoke(): Single<GetTemporaryDownPaymentsResponseEnvelope> =
            j_2.g("getTemporaryDownPayments", "error(...)")
}
