/*
 * Tests that a connected-customers response envelope does not carry the error code "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.ConnectedCustomersResponseEnvelope

import functions.Callback2

internal object ConnectedCustomersNotCode110: Callback2<ConnectedCustomersResponseEnvelope, Boolean>
{
    override fun invoke(response: ConnectedCustomersResponseEnvelope): Boolean
    {
        // A null anywhere in the chain compares unequal to "110", so a missing body or error also
        // returns true.
        return (
                response.body?.response?.body?.error?.code !=
                        "110"
                )
    }
}
