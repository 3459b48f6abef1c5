/*
 * Predicate over a submit-reading response that is true only if its nested maintenance block has
 * isActive equal to true.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.SubmitReadingResponseEnvelope

internal object  SubmitReadingMaintenanceCheck :
    (SubmitReadingResponseEnvelope) -> Boolean {
    override  fun invoke(response: SubmitReadingResponseEnvelope): Boolean {
        val maintenance =
            response.body?.response?.body?.meta?.maintenance

        // A null anywhere in the chain, or a null isActive, makes this false.
        return maintenance?.isActive == true
    }
}
