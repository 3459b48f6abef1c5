package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetSalutationsResponseEnvelope

/** Checks for failed calls on salutations: false when the response carries error code 110 */
internal object SalutationsErrorCheck : (GetSalutationsResponseEnvelope) -> Boolean {
    /**
     * A null at any step compares unequal to "110", so such responses count as passed.
     */
    override fun invoke(response: GetSalutationsResponseEnvelope): Boolean =
            response.body?.response?.body?.error?.code != "110"
}
