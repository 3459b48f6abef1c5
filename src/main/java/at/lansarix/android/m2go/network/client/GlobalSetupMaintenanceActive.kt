/*
 * Reports whether a global setup response flags active maintenance; a null at body, response,
 * body, meta or maintenance yields false.
 */
package at.lansarix.android.m2go.network.client

import at.lansarix.android.m2go.network.entities.responses.GetGlobalSetupResponseEnvelope

internal object GlobalSetupMaintenanceActive :
    Function1<GetGlobalSetupResponseEnvelope, Boolean> {

    override fun invoke(response: GetGlobalSetupResponseEnvelope): Boolean =
        response.body?.response?.body?.meta?.maintenance?.isActive == true
}
