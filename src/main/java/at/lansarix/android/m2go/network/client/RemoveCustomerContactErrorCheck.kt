/*
 * Decides whether a remove-customer-contact response passes. The result is true unless the nested
 * error code equals "110", and a null anywhere along body, response, body, error or code also
 * gives true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.RemoveCustomerContactResponseEnvelope

object RemoveCustomerContactErrorCheck : (RemoveCustomerContactResponseEnvelope) -> Boolean {
    override fun invoke(response: RemoveCustomerContactResponseEnvelope) = response.body?.response?.body?.error?.code != "110"
}
