/*
 * Wraps a marketing-approval change for one customer as a deferred call whose request is built
 * only on invoke.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.requests.SetMarketingApprovalRequest
import at.lansarix.android.m2go.network.entities.responses.SetMarketingApprovalResponseEnvelope
import io.reactivex.Single

class SetMarketingApprovalCall( private val customerNumber:String, private val active:Boolean ):()->Single<SetMarketingApprovalResponseEnvelope> {

    /**
     * The active flag is forwarded unchanged, while credentials and token come from SIVClient at
     * invoke time rather than at construction.
     */
    override fun invoke():Single<SetMarketingApprovalResponseEnvelope> = SIVClient.CLIENT.setMarketingApproval( SetMarketingApprovalRequest.create(
        SIVClient.CLIENT_LOGIN,
        SIVClient.CLIENT_PASSWORD,
        SIVClient.LOGIN_TOKEN,
        customerNumber,
        active
    ) )
}
