/*
 * Supplies a Single that fails on subscription with an Exception whose message is
 * "getMarketingApproval", naming the marketing approval call.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMarketingApprovalResponseEnvelope

import io.reactivex.Single

internal object MarketingApprovalError : Function0<Single<GetMarketingApprovalResponseEnvelope>> {
    override fun invoke(): Single<GetMarketingApprovalResponseEnvelope> = Single.error(Exception("getMarketingApproval"))
}
