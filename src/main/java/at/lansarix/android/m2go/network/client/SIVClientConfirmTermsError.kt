/*
 * Returns the confirm-terms error Single by passing the operation name and a fixed text to j_2.g.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.ConfirmTermsResponseEnvelope
import io.reactivex.Single

internal object SIVClientConfirmTermsError : () -> Single<ConfirmTermsResponseEnvelope> {
  override fun invoke(): Single<ConfirmTermsResponseEnvelope> {
    return j_2.g("confirmTerms", "error(...)")
  }
}
