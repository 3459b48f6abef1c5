/*
 * Turns a setup response envelope into a GeneralState. The kind value decides whether the response
 * is read as the online-status or the marketing-setup envelope, and the two companion instances
 * fix those kinds.
 */
package app.auth

import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.SetMarketingSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SetOnlineStatusResponseEnvelope

class SetupResponseMapper(
    private val kind: Int,
) : (Any) -> GeneralState {
    companion object {
        val onlineStatusMapper = SetupResponseMapper(0)
        val marketingSetupMapper = SetupResponseMapper(1)
    }

    override fun invoke(response: Any): GeneralState {
        // Only 0 selects online status, and any other kind, not just 1, takes the marketing
        // branch. A response of the other type throws ClassCastException at the cast.
        return if (kind == 0) {
            val res = response as SetOnlineStatusResponseEnvelope
            var successful = false

            // perform null-safety
            if (res.body?.response?.body?.success == true) {
                successful = true
            }
            val error = res.body?.response?.body?.error

            val generalError = SIVClient.mapGeneralError(error)
            GeneralState(successful, generalError)
        } else {
            val res = response as SetMarketingSetupResponseEnvelope
            var successful = false

            // perform null-safety
            if (res.body?.response?.body?.success == true) {
                successful = true
            }
            val error = res.body?.response?.body?.error

            val generalError = SIVClient.mapGeneralError(error)
            GeneralState(successful, generalError)
        }
    }
}
