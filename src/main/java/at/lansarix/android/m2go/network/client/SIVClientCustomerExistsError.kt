/*
 * Gives the customer-exists error Single by passing the operation name and a fixed text to j_2.g.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.CustomerExistsResponseEnvelope
import io.reactivex.Single

internal object SIVClientCustomerExistsError : () -> Single<CustomerExistsResponseEnvelope> {
  override fun invoke(): Single<CustomerExistsResponseEnvelope> {
    return j_2.g("customerExists", "error(...)")
  }
}
