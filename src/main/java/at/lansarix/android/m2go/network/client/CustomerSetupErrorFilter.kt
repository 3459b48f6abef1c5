package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetCustomerSetupResponseEnvelope

/**
 * False only when the response carries error code "110".
 */
internal object CustomerSetupErrorFilter : Function1<GetCustomerSetupResponseEnvelope, Boolean>
{
	/**
	 * A null anywhere in the chain compares unequal to "110", so the result is true.
	 */
	override fun invoke(response : GetCustomerSetupResponseEnvelope) : Boolean = (response.body?.response?.body?.error?.code != "110")
}
