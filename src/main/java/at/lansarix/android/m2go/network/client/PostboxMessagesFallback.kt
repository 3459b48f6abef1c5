/*
 * Supplies the fallback Single for the postbox messages call, built by j_2.g from that call's name
 * and a fixed second argument.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessagesResponseEnvelope
import io.reactivex.Single

/** Fallback handler for postboxMessages */
internal object PostboxMessagesFallback : () -> Single<GetPostboxMessagesResponseEnvelope> {
    override fun invoke(): Single<GetPostboxMessagesResponseEnvelope> =
            j_2.g("getPostboxMessages", "error(...)")
}
