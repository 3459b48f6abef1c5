package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetPostboxSetupResponseEnvelope

/** Checks for failed calls on postboxSetup: false when the response carries error code 110 */
internal object PostboxSetupErrorCheck : (GetPostboxSetupResponseEnvelope) -> Boolean {
    /**
     * Returns false only for code "110"; any null link in the chain returns true.
     */
    override fun invoke(response: GetPostboxSetupResponseEnvelope): Boolean =
            response.body?.response?.body?.error?.code != "110"
}
