/*
 * Gives a no-argument factory whose Single is whatever j_2.g returns for the tags "changeUserName"
 * and "error(...)".
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SetUserNameResponseEnvelope
import io.reactivex.Single

object ChangeUserNameFallback: () -> Single<SetUserNameResponseEnvelope> {
	override fun invoke(): Single<SetUserNameResponseEnvelope> = j_2.g("changeUserName", "error(...)")
}
