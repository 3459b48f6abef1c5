/*
 * Zero-argument fallback of the postbox-message-state response type. It returns whatever j_2.g
 * yields for the operation name and the "error(...)" label.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SetPostboxMessageStateResponseEnvelope
import io.reactivex.Single

internal object  PostboxMessageStateReadError : () -> Single<SetPostboxMessageStateResponseEnvelope> {
    override fun invoke(): Single<SetPostboxMessageStateResponseEnvelope> =
        j_2.g("setPostboxMessageState", "error(...)")
}
