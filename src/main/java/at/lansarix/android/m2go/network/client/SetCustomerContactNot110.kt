/*
 * Returns true unless the response's error code equals "110", so a response without an error
 * object also passes as true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetCustomerContactResponseEnvelope

object SetCustomerContactNot110 : (SetCustomerContactResponseEnvelope)->Boolean {

    override fun invoke(response:SetCustomerContactResponseEnvelope):Boolean =
        response.body?.response?.body?.error?.code != "110"
}
