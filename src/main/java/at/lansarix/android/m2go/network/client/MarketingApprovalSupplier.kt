/*
 * Requests marketing approval for one customer, joining the shared SIVClient credentials and token
 * with the customer number given at construction.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.GetMarketingApprovalRequest
import at.lansarix.android.m2go.network.entities.responses.GetMarketingApprovalResponseEnvelope

import io.reactivex.Single

/**
 * A class rather than an object because each instance is bound to one customerNumber; create one
 * per customer.
 */
internal class MarketingApprovalSupplier(private val customerNumber: String) : Function0<Single<GetMarketingApprovalResponseEnvelope>> {
    /**
     * Arguments are passed by position: login, password, token, then customer number.
     */
    override fun invoke(): Single<GetMarketingApprovalResponseEnvelope> = SIVClient.CLIENT.getMarketingApproval(
        GetMarketingApprovalRequest.create(
            SIVClient.CLIENT_LOGIN,
            SIVClient.CLIENT_PASSWORD,
            SIVClient.LOGIN_TOKEN,
            customerNumber
        )
    )
}
