/*
 * Tests that a consumption response envelope does not carry the error code "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetConsumptionResponseEnvelope

import functions.Callback2

internal object ConsumptionsNotCode110: Callback2<GetConsumptionResponseEnvelope, Boolean>
{
    override fun invoke(response: GetConsumptionResponseEnvelope): Boolean
    {
        // A missing body or error yields null, which differs from "110", so the result is true.
        return (response.body?.response?.body?.error?.code != "110")
    }
}
