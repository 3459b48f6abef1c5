/*
 * True unless the remove-customer response error code equals the string 110; a null anywhere in
 * the chain also gives true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerResponseEnvelope

object RemoveConnectedCustomersErrorCheck : (RemoveCustomerResponseEnvelope) -> Boolean {
    override fun invoke(response: RemoveCustomerResponseEnvelope): Boolean =
        response.body?.response?.body?.error?.code != "110"
}
