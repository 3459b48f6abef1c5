/*
 * Supplies the fallback Single for the salutations call, built by j_2.g from that call's name and
 * a fixed second argument.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetSalutationsResponseEnvelope
import io.reactivex.Single

/** Fallback handler for salutations */
internal object SalutationsFallback : () -> Single<GetSalutationsResponseEnvelope> {
    override fun invoke(): Single<GetSalutationsResponseEnvelope> = j_2.g("getSalutations", "error(...)")
}
