/*
 * Reports whether a terms response marks maintenance as active, reading the flag nested in its
 * body metadata.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetTermsResponseEnvelope
import functions.Callback2

internal object TermsMaintenanceFilter : Callback2<GetTermsResponseEnvelope, Boolean>
{
	override fun invoke(response: GetTermsResponseEnvelope): Boolean
	{
		// Any missing link or a null flag falls back to false.
		return response.body?.response?.body?.meta?.maintenance?.isActive ?: false
	}
}
