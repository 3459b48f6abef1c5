/*
 * Decides whether a payment-slips response passes this check, by looking at the error code nested
 * in the response body.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.JaltaNexPaymentSlipsResponseEnvelope
import functions.Callback2

internal object JaltaNexPaymentSlipsErrorCodeFilter :
	Callback2<JaltaNexPaymentSlipsResponseEnvelope, Boolean>
{
	override fun invoke(response: JaltaNexPaymentSlipsResponseEnvelope): Boolean
	{
		// A null anywhere in the chain gives null, which is not "110", so a response with no error
		// yields true; code "110" yields false.
		return response.body?.response?.body?.error?.code != "110"
	}
}
