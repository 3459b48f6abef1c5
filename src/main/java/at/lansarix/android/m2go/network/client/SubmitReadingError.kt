/*
 * Zero-argument fallback of the submit-reading response type. It returns whatever j_2.g yields for
 * "submitReading" and the "error(...)" label.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SubmitReadingResponseEnvelope
import io.reactivex.Single

internal object  SubmitReadingError : () -> Single<SubmitReadingResponseEnvelope> {
    override fun invoke(): Single<SubmitReadingResponseEnvelope> =
        j_2.g("submitReading", "error(...)")
}
