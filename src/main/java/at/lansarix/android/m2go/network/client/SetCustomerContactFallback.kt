/*
 * Supplies the customer-contact fallback Single by handing the operation name and a fixed text to
 * j_2.g, and uses no request data.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2
import at.lansarix.android.m2go.network.entities.responses.SetCustomerContactResponseEnvelope
import io.reactivex.Single

object SetCustomerContactFallback :()->Single<SetCustomerContactResponseEnvelope> {

    override fun invoke():Single<SetCustomerContactResponseEnvelope> =
        j_2.g("setCustomerContact", "error(...)")
}
