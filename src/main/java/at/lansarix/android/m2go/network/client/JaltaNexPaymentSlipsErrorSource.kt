/*
 * Supplies the Single for the payment-slips error path by passing the call name
 * "getJaltaNexPaymentSlips" and a fixed label to j_2.g.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.JaltaNexPaymentSlipsResponseEnvelope
import functions.VoidAction
import io.reactivex.Single

internal object JaltaNexPaymentSlipsErrorSource : VoidAction<Single<JaltaNexPaymentSlipsResponseEnvelope>>
{
	override fun invoke(): Single<JaltaNexPaymentSlipsResponseEnvelope>
	{
		// The same two arguments are passed on every invoke.
		return j_2.g("getJaltaNexPaymentSlips", "error(...)")
	}
}
