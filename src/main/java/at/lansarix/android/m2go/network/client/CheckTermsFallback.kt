/*
 * Gives a no-argument factory whose Single is whatever j_2.g returns for the tags "checkTerms" and
 * "error(...)".
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.CheckTermsResponseEnvelope
import io.reactivex.Single

object CheckTermsFallback: () -> Single<CheckTermsResponseEnvelope> {
	override fun invoke(): Single<CheckTermsResponseEnvelope> = j_2.g("checkTerms", "error(...)")
}
