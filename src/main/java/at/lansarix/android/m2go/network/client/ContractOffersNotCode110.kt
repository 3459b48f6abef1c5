/*
 * Tests that a contract-offers response envelope does not carry the error code "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractOffersResponseEnvelope

import functions.Callback2

internal object ContractOffersNotCode110: Callback2<GetContractOffersResponseEnvelope, Boolean>
{
    override fun invoke(response: GetContractOffersResponseEnvelope): Boolean
    {
        // A null anywhere in the safe-call chain compares unequal to "110", so a missing error
        // also returns true.
        return (
                response.body?.response?.body?.error?.code !=
                        "110"
                )
    }
}
