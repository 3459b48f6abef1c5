/*
 * Compares the nested error code of a marketing approval response envelope with the string "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMarketingApprovalResponseEnvelope

// True unless the response carries error code "110".
internal object MarketingApprovalNotCode110 : Function1<GetMarketingApprovalResponseEnvelope, Boolean> {
    /**
     * Safe calls turn a missing body or error into null, and null != "110" holds, so such
     * responses yield true.
     */
    override fun invoke(response: GetMarketingApprovalResponseEnvelope): Boolean = response.body?.response?.body?.error?.code != "110"
}
