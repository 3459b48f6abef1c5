/*
 * Gives the addConnectedCustomers flow a zero-argument function whose Single comes from j_2.g,
 * called with that name and the text error(...).
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2

import at.lansarix.android.m2go.network.entities.responses.AddCustomerResponseEnvelope

import io.reactivex.Single

object AddConnectedCustomersError : () -> Single<AddCustomerResponseEnvelope> {
  override operator fun invoke(): Single<AddCustomerResponseEnvelope> =
      j_2.g("addConnectedCustomers", "error(...)")
}
