/*
 * Gives a no-argument factory whose Single is whatever j_2.g returns for the tags
 * "GRGchangePassword" and "error(...)", for the PIN-based password change.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SetPasswordWithPinResponseEnvelope
import io.reactivex.Single

object ChangePasswordWithPinFallback: () -> Single<SetPasswordWithPinResponseEnvelope> {
	override fun invoke(): Single<SetPasswordWithPinResponseEnvelope> = j_2.g("GRGchangePassword", "error(...)")
}
