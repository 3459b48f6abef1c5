/*
 * Returns true unless the nested error code equals "110". A null at any step, including the code
 * itself, gives true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.ChangeContractResponseEnvelope

object ChangeContractNotCode110 : (ChangeContractResponseEnvelope) -> Boolean {
  override operator fun invoke(response: ChangeContractResponseEnvelope): Boolean =
      response.body
          ?.response
          ?.body
          ?.error
          ?.code != "110"
}
