/*
 * True only when a marketing approval response carries maintenance.isActive equal to true; any
 * null link in the nested chain gives false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMarketingApprovalResponseEnvelope

internal object MarketingApprovalMaintenanceActive : Function1<GetMarketingApprovalResponseEnvelope, Boolean> {
    override fun invoke(response: GetMarketingApprovalResponseEnvelope): Boolean = response.body?.response?.body?.meta?.maintenance?.isActive == true
}
