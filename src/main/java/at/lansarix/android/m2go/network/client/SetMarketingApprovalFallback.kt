/*
 * Supplies the marketing-approval fallback Single by giving the operation name and a fixed text to
 * j_2.g, and no request data is involved.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SetMarketingApprovalResponseEnvelope
import io.reactivex.Single

object SetMarketingApprovalFallback :()->Single<SetMarketingApprovalResponseEnvelope> {

    override fun invoke():Single<SetMarketingApprovalResponseEnvelope> =
        j_2.g("setMarketingApproval", "error(...)")
}
