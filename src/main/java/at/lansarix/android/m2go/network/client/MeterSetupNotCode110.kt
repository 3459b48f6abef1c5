/*
 * Compares the nested error code of a meter setup response envelope with the string "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMeterSetupResponseEnvelope

// True unless the response carries error code "110".
internal object MeterSetupNotCode110 : Function1<GetMeterSetupResponseEnvelope, Boolean> {
    /**
     * A null at any step yields null, which is not "110", so a response without an error passes as
     * true.
     */
    override fun invoke(response: GetMeterSetupResponseEnvelope): Boolean = response.body?.response?.body?.error?.code != "110"
}
