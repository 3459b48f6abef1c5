/*
 * Reports whether a temporary-down-payments response marks maintenance as active, reading the flag
 * nested in its body metadata.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetTemporaryDownPaymentsResponseEnvelope
import functions.Callback2

internal object TemporaryDownPaymentsMaintenanceFilter : Callback2<GetTemporaryDownPaymentsResponseEnvelope, Boolean>
{
	override fun invoke(response: GetTemporaryDownPaymentsResponseEnvelope): Boolean
	{
		// A missing body, meta or maintenance block, or a null flag, falls back to false.
		return response.body?.response?.body?.meta?.maintenance?.isActive ?: false
	}
}
