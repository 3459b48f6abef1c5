/*
 * Predicate that passes a validate-reading response unless its nested error code equals "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.ValidateReadingResponseEnvelope

internal object NotCode110Check : (ValidateReadingResponseEnvelope) -> Boolean
{
  override operator fun invoke(response: ValidateReadingResponseEnvelope): Boolean
  {
    val resultCode = response.body?.response?.body?.error?.code
    // A missing error or code yields null, which differs from "110", so the check passes.
    return resultCode != "110"
  }
}
