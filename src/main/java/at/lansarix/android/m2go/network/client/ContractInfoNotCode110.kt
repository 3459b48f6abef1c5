/*
 * Tests that a contract-info response envelope does not carry the error code "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractInfoResponseEnvelope

import functions.Callback2

internal object ContractInfoNotCode110: Callback2<GetContractInfoResponseEnvelope, Boolean>
{
    override fun invoke(response: GetContractInfoResponseEnvelope): Boolean
    {
        // A missing body or error yields null, which is unequal to "110", so the result is true.
        return (response.body?.response?.body?.error?.code !=
                "110")
    }
}
