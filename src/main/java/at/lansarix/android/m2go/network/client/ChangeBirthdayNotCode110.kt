/*
 * Returns true unless the nested error code equals "110". A missing envelope part or code is
 * treated as not 110 and gives true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetBirthdateResponseEnvelope

object ChangeBirthdayNotCode110 : (SetBirthdateResponseEnvelope) -> Boolean {
  override operator fun invoke(response: SetBirthdateResponseEnvelope): Boolean =
      response.body
          ?.response
          ?.body
          ?.error
          ?.code != "110"
}
