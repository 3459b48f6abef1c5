/*
 * Supplies the fallback Single for the billing-settings call, taken from j_2.g with its name and a
 * fixed text.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetBillingSetupResponseEnvelope
import io.reactivex.Single

internal object GetBillingSettingsFailure: () -> Single<GetBillingSetupResponseEnvelope> {
    override fun invoke(): Single<GetBillingSetupResponseEnvelope> = j_2.g("getBillingSettings", "error(...)")
}
