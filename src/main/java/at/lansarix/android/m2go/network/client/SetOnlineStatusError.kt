package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SetOnlineStatusResponseEnvelope
import io.reactivex.Single

/**
 * Zero-argument fallback of the online-status response type. It returns whatever j_2.g yields for
 * "setOnlineStatus" and the "error(...)" label.
 */
internal object  SetOnlineStatusError : () -> Single<SetOnlineStatusResponseEnvelope> {
    override fun invoke(): Single<SetOnlineStatusResponseEnvelope> =
        j_2.g("setOnlineStatus", "error(...)")
}
