/*
 * Supplies the billing-address fallback Single by passing the operation name and a fixed text to
 * j_2.g, and uses nothing from the request.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SetBillingAddressResponseEnvelope
import io.reactivex.Single

object SetBillingAddressFallback :()->Single<SetBillingAddressResponseEnvelope> {

    override fun invoke():Single<SetBillingAddressResponseEnvelope> =
        j_2.g("setBillingAddress", "error(...)")
}
