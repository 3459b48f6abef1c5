/*
 * Supplies the fallback Single for the connected-customers call, taken from j_2.g with the call's
 * name and a fixed text.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.ConnectedCustomersResponseEnvelope
import io.reactivex.Single

/**
 * Holds no state, so one shared instance serves every caller.
 */
internal object ConnectedCustomersFailure: () -> Single<ConnectedCustomersResponseEnvelope> {
    override fun invoke(): Single<ConnectedCustomersResponseEnvelope> = j_2.g("getConnectedCustomers", "error(...)")
}
