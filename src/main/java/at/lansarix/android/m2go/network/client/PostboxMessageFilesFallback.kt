/*
 * Supplies the fallback Single for the postbox message files call, built by j_2.g from that call's
 * name and a fixed second argument.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessageFilesResponseEnvelope
import io.reactivex.Single

/** Fallback handler for postboxMessageFiles */
internal object PostboxMessageFilesFallback : () -> Single<GetPostboxMessageFilesResponseEnvelope> {
    override fun invoke(): Single<GetPostboxMessageFilesResponseEnvelope> =
            j_2.g("getPostboxMessageFiles", "error(...)")
}
