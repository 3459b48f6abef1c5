/*
 * Checks that a customer-exists response does not carry error code "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.CustomerExistsResponseEnvelope

internal object CustomerExistsNotError110 : (CustomerExistsResponseEnvelope) -> Boolean
{

  override fun invoke(response : CustomerExistsResponseEnvelope) : Boolean
  {
    // A null anywhere in the chain yields null, which is not "110", so a response without an error
    // passes.
    return response.body?.response?.body?.error?.code != "110"
  }
}
