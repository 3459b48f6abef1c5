/*
 * Supplies the fallback Single for the bills call, taken from j_2.g with its name and a fixed
 * text.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetBillsResponseEnvelope
import io.reactivex.Single

internal object GetBillsFailure: () -> Single<GetBillsResponseEnvelope> {
    override fun invoke(): Single<GetBillsResponseEnvelope> = j_2.g("getBills", "error(...)")
}
