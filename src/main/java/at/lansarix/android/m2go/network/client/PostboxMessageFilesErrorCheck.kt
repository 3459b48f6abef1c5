package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetPostboxMessageFilesResponseEnvelope

/** Checks for failed calls on postboxMessageFiles: false when the response carries error code 110 */
internal object PostboxMessageFilesErrorCheck : (GetPostboxMessageFilesResponseEnvelope) -> Boolean {
    /**
     * True whenever the code is not "110", including when body, response, error or code is null.
     */
    override fun invoke(response: GetPostboxMessageFilesResponseEnvelope): Boolean =
            response.body?.response?.body?.error?.code != "110"
}
