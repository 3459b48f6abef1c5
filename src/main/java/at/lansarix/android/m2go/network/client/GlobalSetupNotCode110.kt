/*
 * Predicate over a global setup response envelope that compares the nested error code, as a
 * string, with "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetGlobalSetupResponseEnvelope

// True unless the response carries error code "110".
internal object GlobalSetupNotCode110 :
    Function1<GetGlobalSetupResponseEnvelope, Boolean> {

    /**
     * A null at any step leaves null, which is not "110", so a response with no error also yields
     * true.
     */
    override fun invoke(response: GetGlobalSetupResponseEnvelope): Boolean =
        response.body?.response?.body?.error?.code != "110"
}
