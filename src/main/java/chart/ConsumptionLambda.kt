/*
 * Chooses its behaviour by constructor argument order rather than by a flag. The constructor
 * taking the repository first sets kind 1, and the one taking the repository last sets kind 0.
 * Kind 0 looks up a two-level map by category and then location. Kind 1 unwraps a consumption
 * response envelope and builds one ConsumptionEntry per energy type the response's filter lists,
 * using repository.buildChartData. It writes that list into the repository's cache subject and
 * returns a GeneralState built from the same envelope. Both kinds substitute
 * repository.defaultLocationKey for a null locationId, so an entry stored with a null location is
 * read back with a null location.
 */
package chart

import app.consumption2.ConsumptionEntry
import app.meter2.EnergyType

import at.lansarix.android.m2go.network.entities.responses.GetConsumptionResponseEnvelope

import app.auth.GeneralState
import app.auth.SivError

import kotlin.jvm.internal.Lambda

import callback.Callback2

// kind 0 reads the cached entries of a category and location, kind 1 stores a fetched response in the cache
class ConsumptionLambda : Lambda<Any>, Callback2<Any, Any> {

    /**
     * Only 0 selects the lookup branch, and every other value falls through to the store branch.
     */
    private val kind: Int
    private val repository: ConsumptionRepository
    private val categoryKey: String
    /**
     * A null value is replaced by repository.defaultLocationKey in both branches, never stored as
     * a null key.
     */
    private val locationId: String?

    constructor(
        repository: ConsumptionRepository,
        categoryKey: String,
        locationId: String?,
    ) : super(1) {
        kind = 1
        this.repository = repository
        this.categoryKey = categoryKey
        this.locationId = locationId
    }

    /**
     * Same parameter types as the other constructor in a different order, so swapping the
     * arguments silently switches invoke to the lookup behaviour.
     */
    constructor(
        categoryKey: String,
        locationId: String?,
        repository: ConsumptionRepository,
    ) : super(1) {
        kind = 0
        this.categoryKey = categoryKey
        this.locationId = locationId
        this.repository = repository
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Any): Any {
        return when (kind) {
            0 -> {
                // The cast is unchecked, so passing any other type fails here or later with a
                // ClassCastException.
                val cached = it as HashMap<String, HashMap<String, List<ConsumptionEntry>>>
                // For example, with categoryKey "c" and a null locationId this reads
                // cached["c"]["defaultLocationId"]. A missing category or location yields an empty
                // list.
                cached[categoryKey]?.get(locationId ?: repository.defaultLocationKey)
                    ?: emptyList<ConsumptionEntry>()
            }
            else -> {
                val envelope = it as GetConsumptionResponseEnvelope
                val data = envelope.body
                    ?.response
                    ?.body
                    ?.data

                // When the envelope carries no data, the cache is left untouched, but a
                // GeneralState is still returned.
                data?.let { responseData ->
                    val result = mutableListOf<ConsumptionEntry>()
                    val consumptions = responseData.consumptions
                    val filter = responseData.filter

                    // If either consumptions or filter is null, result stays empty and is still
                    // written, which replaces earlier entries for this key with an empty list.
                    if (consumptions != null && filter != null) {
                        val gasTypes = filter.gasTypes
                        if (gasTypes != null) {
                            // Entries are appended in the order gas, electric, water, heat, waste
                            // water. Each non-null type list adds exactly one entry, even when
                            // that list is empty.
                            result += repository.buildChartData(EnergyType.GAS, gasTypes, consumptions)
                        }
                        val electricityTypes = filter.electricityTypes
                        if (electricityTypes != null) {
                            result += repository.buildChartData(EnergyType.ELECTRIC, electricityTypes, consumptions)
                        }
                        val waterTypes = filter.waterTypes
                        if (waterTypes != null) {
                            result += repository.buildChartData(EnergyType.WATER, waterTypes, consumptions)
                        }
                        val heatTypes = filter.heatTypes
                        if (heatTypes != null) {
                            result += repository.buildChartData(EnergyType.HEAT, heatTypes, consumptions)
                        }
                        val wasteWaterTypes = filter.wasteWaterTypes
                        if (wasteWaterTypes != null) {
                            result += repository.buildChartData(EnergyType.WASTE_WATER, wasteWaterTypes, consumptions)
                        }
                    }
                    val cacheState = repository.cache
                    // The !! assumes the subject holds a value, which createDefault supplies from
                    // the start.
                    val currentState = cacheState.value!!
                    // The existing category map is changed in place, so the same map instance is
                    // emitted again by onNext.
                    val newStateByCategory = (currentState[categoryKey]) ?: HashMap<String, MutableList<ConsumptionEntry>>()
                    // Assigning replaces any list previously stored for this location rather than
                    // appending to it.
                    newStateByCategory[locationId ?: repository.defaultLocationKey] = result
                    currentState[categoryKey] = newStateByCategory
                    cacheState.onNext(currentState)
                }

                // successful is true only when the body explicitly reports success. A missing body
                // counts as false.
                GeneralState(
                    successful = envelope.body?.response?.body?.success == true,
                    error = envelope.body?.response?.body?.error?.let { error ->
                        SivError(
                            errorCode = error.code,
                            errorKey = error.key,
                            errorMessage = error.message,
                        )
                    }
                )
            }
        }
    }

}
