/*
 * Fetches the marketing setup for the customer number held by each instance, building the request
 * from the shared SIVClient credentials and token.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetMarketingSetupRequest
import at.lansarix.android.m2go.network.entities.responses.GetMarketingSetupResponseEnvelope

import io.reactivex.Single

internal class MarketingSetupSupplier(private val customerNumber: String) : Function0<Single<GetMarketingSetupResponseEnvelope>> {
    /**
     * Besides the customer number, SIVClient.IS_DEBUG is forwarded last, so the request also
     * depends on that flag at call time.
     */
    override fun invoke(): Single<GetMarketingSetupResponseEnvelope> = SIVClient.CLIENT.getMarketingSetup(
        GetMarketingSetupRequest.create(
            SIVClient.CLIENT_LOGIN,
            SIVClient.CLIENT_PASSWORD,
            SIVClient.LOGIN_TOKEN,
            customerNumber,
            SIVClient.IS_DEBUG
        )
    )
}
