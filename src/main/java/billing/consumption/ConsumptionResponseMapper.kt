/*
 * Maps one RxJava emission about estimated consumptions to a GeneralState. An incoming
 * GeneralState passes through unchanged, and any other non-envelope value becomes
 * GeneralState(true). For an envelope with data, it first pushes the first mapped consumption and
 * the rebuilt medium states into the owning EstimatedConsumptionStore. It then derives the
 * returned state from the response's success flag and error, unless no consumption could be
 * mapped.
 */
package billing.consumption

import app.auth.GeneralState
import app.auth.SivError
import app.meter2.EnergyType
import app.prefs.UiUtils
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.GetEstimatedConsumptionsResponseEnvelope
import consumption2.EstimatedConsumptionStore
import de.daldetra.android.meinsws.master.R
import io.reactivex.functions.Function

class ConsumptionResponseMapper(
  @JvmField val owner: EstimatedConsumptionStore,
  @JvmField val customerNumber: String,
  @JvmField val locationId: String,
  @JvmField val energyType: EnergyType,
) : Function<Any, GeneralState> {
  override fun apply(t: Any): GeneralState? {
    if (t is GeneralState) {
      return t
    }
    if (t !is GetEstimatedConsumptionsResponseEnvelope) {
      return GeneralState(true)
    }

    var state: GeneralState? = null
    with (t.body?.response?.body?.data) {
      if (this != null) {
        val newConsumptions = EstimatedConsumptionStore.mapConsumptions(
          this,
          customerNumber,
          energyType,
          true,
        )

        if (newConsumptions.isEmpty()) {
          val message = UiUtils.localize(R.string.m2go_actual_consumption_calculation_error)
          // An empty mapping overrides the server's success flag, because the fallback below only
          // runs while state is still null.
          state = GeneralState(false, SivError("", "no_calculation", message))
        } else {
          newConsumptions.first()?.let { owner.consumptionData.onNext(it) }
        }

        // Medium names are collected in the fixed order electricity, gas, heat, water, waste
        // water; missing lists are skipped and duplicates are kept.
        val mediumNames = ArrayList<String>()
        filter?.electricityTypes?.let(mediumNames::addAll)
        filter?.gasTypes?.let(mediumNames::addAll)
        filter?.heatTypes?.let(mediumNames::addAll)
        filter?.waterTypes?.let(mediumNames::addAll)
        filter?.wasteWaterTypes?.let(mediumNames::addAll)

        owner.mediumNames = mediumNames
        owner.mediumStatesSubject.onNext(owner.buildMediumStates())
      }
    }

    if (state == null) {
      val success = ((t.body?.response?.body?.success) ?: false)
      val error = t.body?.response?.body?.error
      state = GeneralState(success, SIVClient.mapGeneralError(error))
    }

    return state
  }
}
