/*
 * Gives the changeContract flow a zero-argument function whose Single comes from j_2.g, called
 * with that name and the text error(...).
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2

import at.lansarix.android.m2go.network.entities.responses.ChangeContractResponseEnvelope

import io.reactivex.Single

object ChangeContractError : () -> Single<ChangeContractResponseEnvelope> {
  override operator fun invoke(): Single<ChangeContractResponseEnvelope> =
      j_2.g("changeContract", "error(...)")
}
