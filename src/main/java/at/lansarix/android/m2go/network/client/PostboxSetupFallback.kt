/*
 * Supplies the fallback Single for the postbox setup call, built by j_2.g from that call's name
 * and a fixed second argument.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetPostboxSetupResponseEnvelope
import io.reactivex.Single

/** Fallback handler for postboxSetup */
internal object PostboxSetupFallback : () -> Single<GetPostboxSetupResponseEnvelope> {
    override fun invoke(): Single<GetPostboxSetupResponseEnvelope> =
            j_2.g("getPostboxSetup", "error(...)")
}
