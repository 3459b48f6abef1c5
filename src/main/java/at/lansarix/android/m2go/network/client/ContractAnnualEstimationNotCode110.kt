/*
 * Tests that an annual-estimation response envelope does not carry the error code "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetContractAnnualEstimationResponseEnvelope

import functions.Callback2

internal object ContractAnnualEstimationNotCode110: Callback2<GetContractAnnualEstimationResponseEnvelope, Boolean>
{
    override fun invoke(response: GetContractAnnualEstimationResponseEnvelope): Boolean
    {
        // The code is compared as a string; a null body or error gives null, which is unequal to
        // "110", so true.
        return (response.body?.response?.body?.error?.code !=
                "110"
                )
    }
}
