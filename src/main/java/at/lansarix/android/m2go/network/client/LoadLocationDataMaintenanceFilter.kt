/*
 * Reports whether a location-data response marks maintenance as active, reading the flag nested in
 * its body metadata.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetLocationDataResponseEnvelope
import functions.Callback2

internal object LoadLocationDataMaintenanceFilter : Callback2<GetLocationDataResponseEnvelope, Boolean>
{
	override fun invoke(response: GetLocationDataResponseEnvelope): Boolean
	{
		// Any missing link or a null flag falls back to false.
		return response.body?.response?.body?.meta?.maintenance?.isActive ?: false
	}
}
