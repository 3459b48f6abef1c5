/*
 * Compares the nested error code of a marketing setup response envelope with the string "110".
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetMarketingSetupResponseEnvelope

// True unless the response carries error code "110".
internal object MarketingSetupNotCode110 : Function1<GetMarketingSetupResponseEnvelope, Boolean> {
    /**
     * A missing body, response or error makes the left side null, and null differs from "110", so
     * the result is true.
     */
    override fun invoke(response: GetMarketingSetupResponseEnvelope): Boolean = response.body?.response?.body?.error?.code != "110"
}
