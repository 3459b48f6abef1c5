package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetEstimatedConsumptionsResponseEnvelope

/**
 * True only when the response meta data reports an active maintenance.
 */
internal object DashBoardConsumptionsMaintenanceFilter : Function1<GetEstimatedConsumptionsResponseEnvelope, Boolean>
{
	/**
	 * A null anywhere in the chain makes the result false, since null is not true.
	 */
	override fun invoke(response : GetEstimatedConsumptionsResponseEnvelope) : Boolean = (response.body?.response?.body?.meta?.maintenance?.isActive == true)
}
