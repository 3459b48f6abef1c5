/*
 * Passes a confirm-registration response unless its error code is "110"; a missing error or code
 * also counts as passing.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.ConfirmRegistrationResponseEnvelope

internal object SIVClientConfirmRegistrationCode : (ConfirmRegistrationResponseEnvelope) -> Boolean {
  override fun invoke(response: ConfirmRegistrationResponseEnvelope) =
    response.body?.response?.body?.error?.code != "110"
}
