/*
 * Supplies the fallback Single for the booked-down-payments call, taken from j_2.g with the call's
 * name and a fixed text.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetBookedDownPaymentsResponseEnvelope
import io.reactivex.Single

internal object GetBookedDownPaymentsFailure: () -> Single<GetBookedDownPaymentsResponseEnvelope> {
    override fun invoke(): Single<GetBookedDownPaymentsResponseEnvelope> = j_2.g("getBookedDownPayments", "error(...)")
}
