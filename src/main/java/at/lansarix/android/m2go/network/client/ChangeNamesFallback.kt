/*
 * Gives a no-argument factory whose Single is whatever j_2.g returns for the tags "changeNames"
 * and "error(...)".
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SetNamesResponseEnvelope
import io.reactivex.Single

object ChangeNamesFallback: () -> Single<SetNamesResponseEnvelope> {
	override fun invoke(): Single<SetNamesResponseEnvelope> = j_2.g("changeNames", "error(...)")
}
