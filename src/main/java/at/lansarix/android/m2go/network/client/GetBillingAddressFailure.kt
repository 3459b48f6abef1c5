/*
 * Supplies the fallback Single for the billing-address call, taken from j_2.g with the call's name
 * and a fixed text.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.GetBillingAddressResponseEnvelope
import io.reactivex.Single

internal object GetBillingAddressFailure: () -> Single<GetBillingAddressResponseEnvelope> {
    override fun invoke(): Single<GetBillingAddressResponseEnvelope> = j_2.g("getBillingAddress", "error(...)")
}
