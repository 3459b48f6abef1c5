/*
 * True only when maintenance isActive is exactly true; any null along the nested path gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.PinResendResponseEnvelope

object ResendPinMaintenanceCheck : (PinResendResponseEnvelope) -> Boolean {
    override fun invoke(response: PinResendResponseEnvelope) = response.body?.response?.body?.meta?.maintenance?.isActive == true
}
