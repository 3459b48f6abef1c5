package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetDownPaymentsResponseEnvelope

/**
 * False only when the response carries error code "110".
 */
internal object DownPaymentsErrorFilter : Function1<GetDownPaymentsResponseEnvelope, Boolean>
{
	/**
	 * A null anywhere in the chain compares unequal to "110", so the result is true.
	 */
	override fun invoke(response : GetDownPaymentsResponseEnvelope) : Boolean = (response.body?.response?.body?.error?.code != "110")
}
