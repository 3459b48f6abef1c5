/*
 * Reports whether a payment-slips response marks maintenance as active, reading the flag nested in
 * its body metadata.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.JaltaNexPaymentSlipsResponseEnvelope
import functions.Callback2

internal object JaltaNexPaymentSlipsMaintenanceFilter :
	Callback2<JaltaNexPaymentSlipsResponseEnvelope, Boolean>
{
	override fun invoke(response: JaltaNexPaymentSlipsResponseEnvelope): Boolean
	{
		// A missing body, meta or maintenance block, or a null flag, falls back to false.
		return response.body?.response?.body?.meta?.maintenance?.isActive ?: false
	}
}
