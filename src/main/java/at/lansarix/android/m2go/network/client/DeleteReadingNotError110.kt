/*
 * Checks that a delete-reading response does not carry error code "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.DeleteReadingResponseEnvelope

internal object DeleteReadingNotError110 : (DeleteReadingResponseEnvelope) -> Boolean
{

  override fun invoke(response : DeleteReadingResponseEnvelope) : Boolean
  {
    // A null anywhere in the chain yields null, which is not "110", so a response without an error
    // passes.
    return response.body?.response?.body?.error?.code != "110"
  }
}
