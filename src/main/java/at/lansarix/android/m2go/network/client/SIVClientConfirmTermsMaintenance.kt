/*
 * True only when a confirm-terms response marks maintenance as active; any missing nested field
 * yields false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.ConfirmTermsResponseEnvelope

internal object SIVClientConfirmTermsMaintenance : (ConfirmTermsResponseEnvelope) -> Boolean {
  override fun invoke(response: ConfirmTermsResponseEnvelope) =
    response.body?.response?.body?.meta?.maintenance?.isActive == true
}
