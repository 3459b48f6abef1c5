package app.invoices

import app.auth.GeneralState
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetBillingSetupResponseEnvelope
import io.reactivex.functions.Function

/**
 * Turns the billing setup response into a state. A missing body at any level counts as failure.
 */
object BillingSettingsMapper : Function<GetBillingSetupResponseEnvelope, GeneralState> {
    override fun apply(response: GetBillingSetupResponseEnvelope): GeneralState {
        val body = response.body?.response?.body

        return GeneralState(body?.success == true, SIVClient.mapGeneralError(body?.error))
    }
}
