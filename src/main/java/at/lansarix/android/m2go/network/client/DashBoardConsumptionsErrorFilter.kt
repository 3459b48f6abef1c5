/*
 * Decides whether an estimated-consumptions response passes, and rejects it only when the server
 * returns error code "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetEstimatedConsumptionsResponseEnvelope

/**
 * False only when the response carries error code "110".
 */
internal object DashBoardConsumptionsErrorFilter : Function1<GetEstimatedConsumptionsResponseEnvelope, Boolean>
{
	/**
	 * A null anywhere in the chain yields null, which is not "110", so that response passes.
	 */
	override fun invoke(response : GetEstimatedConsumptionsResponseEnvelope) : Boolean = (response.body?.response?.body?.error?.code != "110")
}
