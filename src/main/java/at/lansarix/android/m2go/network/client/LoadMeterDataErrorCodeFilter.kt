/*
 * Decides whether a meter-data response passes this check, by looking at the error code nested in
 * its body.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMeterDataResponseEnvelope
import functions.Callback2

internal object LoadMeterDataErrorCodeFilter: Callback2<GetMeterDataResponseEnvelope, Boolean>
{
	override fun invoke(response: GetMeterDataResponseEnvelope): Boolean
	{
		// A null anywhere in the chain compares unequal to "110" and yields true; only code "110"
		// yields false.
		return response.body?.response?.body?.error?.code != "110"
	}
}
