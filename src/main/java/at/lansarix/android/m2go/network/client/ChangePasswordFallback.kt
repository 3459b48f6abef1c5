/*
 * Gives a no-argument factory whose Single is whatever j_2.g returns for the tags "changePassword"
 * and "error(...)".
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SetPasswordResponseEnvelope
import io.reactivex.Single

object ChangePasswordFallback: () -> Single<SetPasswordResponseEnvelope> {
	override fun invoke(): Single<SetPasswordResponseEnvelope> = j_2.g("changePassword", "error(...)")
}
