/*
 * True only when a marketing setup response carries maintenance.isActive equal to true; a null at
 * any nested level gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMarketingSetupResponseEnvelope

internal object MarketingSetupMaintenanceActive : Function1<GetMarketingSetupResponseEnvelope, Boolean> {
    override fun invoke(response: GetMarketingSetupResponseEnvelope): Boolean = response.body?.response?.body?.meta?.maintenance?.isActive == true
}
