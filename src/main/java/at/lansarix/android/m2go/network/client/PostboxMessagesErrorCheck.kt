package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessagesResponseEnvelope

/** Checks for failed calls on postboxMessages: false when the response carries error code 110 */
internal object PostboxMessagesErrorCheck : (GetPostboxMessagesResponseEnvelope) -> Boolean {
    /**
     * Only error code "110" yields false; a missing error or any null link yields true.
     */
    override fun invoke(response: GetPostboxMessagesResponseEnvelope): Boolean =
            response.body?.response?.body?.error?.code != "110"
}
