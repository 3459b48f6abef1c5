/*
 * Decides whether a temporary-down-payments response passes this check, by looking at the error
 * code nested in its body.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetTemporaryDownPaymentsResponseEnvelope
import functions.Callback2

internal object TemporaryDownPaymentsErrorCodeFilter : Callback2<GetTemporaryDownPaymentsResponseEnvelope, Boolean>
{
	override fun invoke(response: GetTemporaryDownPaymentsResponseEnvelope): Boolean
	{
		// A null anywhere in the chain compares unequal to "110", so the response passes; only
		// code "110" yields false.
		return response.body?.response?.body?.error?.code != "110"
	}
}
