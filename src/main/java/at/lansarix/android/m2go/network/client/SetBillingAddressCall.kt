/*
 * Wraps a billing-address update as a deferred call that keeps the customer number and address and
 * builds its request only when invoked.
 */
package at.lansarix.android.m2go.network.client

import app.customer2.BillingAddress
import at.lansarix.android.m2go.network.entities.requests.SetBillingAddressRequest
import at.lansarix.android.m2go.network.entities.responses.SetBillingAddressResponseEnvelope
import io.reactivex.Single

class SetBillingAddressCall( private val customerNumber:String, private val billingAddress:BillingAddress ):()->Single<SetBillingAddressResponseEnvelope> {

    /**
     * Login, password and token are read from SIVClient on each invoke, so the request uses the
     * values SIVClient holds at that moment, not at construction.
     */
    override fun invoke():Single<SetBillingAddressResponseEnvelope> = SIVClient.CLIENT.setBillingAddress( SetBillingAddressRequest.create(
        SIVClient.CLIENT_LOGIN,
        SIVClient.CLIENT_PASSWORD,
        SIVClient.LOGIN_TOKEN,
        customerNumber,
        billingAddress
    ) )
}
