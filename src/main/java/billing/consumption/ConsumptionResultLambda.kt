/*
 * Turns an estimated-consumptions envelope into a GeneralState built from its success flag (false
 * when absent) and mapped error, and returns null when the inner body is missing.
 */
package billing.consumption

import app.auth.GeneralState
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetEstimatedConsumptionsResponseEnvelope

object ConsumptionResultLambda: (Any) -> GeneralState? {
  override fun invoke(response: Any): GeneralState? {
    return (response as GetEstimatedConsumptionsResponseEnvelope)
      .let { it.body?.response?.body }
      ?.let { GeneralState(it.success ?: false, SIVClient.mapGeneralError(it.error)) }
  }
}
