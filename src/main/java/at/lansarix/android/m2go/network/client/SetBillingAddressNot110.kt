/*
 * Returns true unless the response carries error code "110", and a missing body, error or code
 * also counts as true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SetBillingAddressResponseEnvelope

object SetBillingAddressNot110 : (SetBillingAddressResponseEnvelope)->Boolean {

    override fun invoke(response:SetBillingAddressResponseEnvelope):Boolean =
        response.body?.response?.body?.error?.code != "110"
}
