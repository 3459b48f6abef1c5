/*
 * Checks that a bill-info response does not carry error code "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetBillInfoResponseEnvelope

internal object GetBillInfoNotError110 : (GetBillInfoResponseEnvelope) -> Boolean
{

  override fun invoke(response : GetBillInfoResponseEnvelope) : Boolean
  {
    // A null anywhere in the chain yields null, which is not "110", so a response without an error
    // passes.
    return response.body?.response?.body?.error?.code != "110"
  }
}
