/*
 * Reports whether a confirm-registration response marks maintenance as active; a null anywhere
 * along the nested path gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.ConfirmRegistrationResponseEnvelope

internal object SIVClientConfirmRegistrationMaintenance : (ConfirmRegistrationResponseEnvelope) -> Boolean {
  override fun invoke(response: ConfirmRegistrationResponseEnvelope) =
    response.body?.response?.body?.meta?.maintenance?.isActive == true
}
