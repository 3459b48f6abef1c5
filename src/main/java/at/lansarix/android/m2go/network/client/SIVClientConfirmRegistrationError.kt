/*
 * Supplies the error Single for confirm registration by passing the operation name and a fixed
 * text to j_2.g.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.ConfirmRegistrationResponseEnvelope
import io.reactivex.Single

internal object SIVClientConfirmRegistrationError : () -> Single<ConfirmRegistrationResponseEnvelope> {
  override fun invoke(): Single<ConfirmRegistrationResponseEnvelope> {
    return j_2.g("confirmRegistration", "error(...)")
  }
}
