/*
 * Supplies a Single that fails on subscription with an Exception whose message is
 * "getMarketingSetup", naming the marketing setup call.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMarketingSetupResponseEnvelope

import io.reactivex.Single

internal object MarketingSetupError : Function0<Single<GetMarketingSetupResponseEnvelope>> {
    override fun invoke(): Single<GetMarketingSetupResponseEnvelope> = Single.error(Exception("getMarketingSetup"))
}
