/*
 * Decides whether a location-data response passes this check, by looking at the error code nested
 * in its body.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetLocationDataResponseEnvelope
import functions.Callback2

internal object LoadLocationDataErrorCodeFilter : Callback2<GetLocationDataResponseEnvelope, Boolean>
{
	override fun invoke(response: GetLocationDataResponseEnvelope): Boolean
	{
		// A null anywhere in the chain compares unequal to "110" and yields true; only code "110"
		// yields false.
		return response.body?.response?.body?.error?.code != "110"
	}
}
