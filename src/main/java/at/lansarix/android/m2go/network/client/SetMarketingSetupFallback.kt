/*
 * Supplies the marketing-setup fallback Single by passing the operation name and a fixed text to
 * j_2.g, and uses nothing from the request.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SetMarketingSetupResponseEnvelope
import io.reactivex.Single

object SetMarketingSetupFallback :()->Single<SetMarketingSetupResponseEnvelope> {

    override fun invoke():Single<SetMarketingSetupResponseEnvelope> =
        j_2.g("setMarketingSetup", "error(...)")
}
