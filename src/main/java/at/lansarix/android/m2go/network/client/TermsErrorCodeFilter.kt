/*
 * Decides whether a terms response passes this check, by looking at the error code nested in its
 * body.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetTermsResponseEnvelope
import functions.Callback2

internal object TermsErrorCodeFilter : Callback2<GetTermsResponseEnvelope, Boolean>
{
	override fun invoke(response: GetTermsResponseEnvelope): Boolean
	{
		// A null anywhere in the chain yields true; only code "110" yields false.
		return response.body?.response?.body?.error?.code != "110"
	}
}
