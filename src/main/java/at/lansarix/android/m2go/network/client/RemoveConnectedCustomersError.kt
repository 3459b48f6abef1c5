/*
 * Supplies the fallback Single for removing connected customers, produced by j_2.g with the
 * operation name and an error label.
 */
package at.lansarix.android.m2go.network.client

import androidx.fragment.app.j_2

import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerResponseEnvelope

import io.reactivex.Single

object RemoveConnectedCustomersError : () -> Single<RemoveCustomerResponseEnvelope> {
    override fun invoke(): Single<RemoveCustomerResponseEnvelope> = j_2.g("removeConnectedCustomers", "error(...)")
}
