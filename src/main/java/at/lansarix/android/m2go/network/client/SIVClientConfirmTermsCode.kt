/*
 * Treats a confirm-terms response as passing unless its error code equals "110"; absent codes
 * pass.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.ConfirmTermsResponseEnvelope

internal object SIVClientConfirmTermsCode : (ConfirmTermsResponseEnvelope) -> Boolean {
  override fun invoke(response: ConfirmTermsResponseEnvelope) =
    response.body?.response?.body?.error?.code != "110"
}
