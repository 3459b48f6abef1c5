/*
 * Gives the addCustomerContact flow a zero-argument function whose Single comes from j_2.g, called
 * with that name and the text error(...).
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2

import at.lansarix.android.m2go.network.entities.responses.AddCustomerContactResponseEnvelope

import io.reactivex.Single

object AddCustomerContactError : () -> Single<AddCustomerContactResponseEnvelope> {
  override operator fun invoke(): Single<AddCustomerContactResponseEnvelope> =
      j_2.g("addCustomerContact", "error(...)")
}
