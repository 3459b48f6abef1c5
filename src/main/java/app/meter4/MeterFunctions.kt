package app.meter4

import app.auth.GeneralState
import app.auth.SivError
import app.database.MeterNaming as MeterNameEntity
import app.meter2.Location2
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import kotlin.jvm.internal.x_2

/**
 * The type value chooses the behaviour of each companion function; input of the wrong type throws
 * ClassCastException.
 */
class MeterFunctions private constructor(private val type: Int) : (Any?) -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any = when (type) {
        // Entries that are not a LocationResponse become null instead of failing.
        0 -> (p1 as Array<*>).map { it as? LocationResponse }
        1 -> {
            val result = Pair(ArrayList<Location2>(), ArrayList<SivError>())
            // Null responses are skipped, and each error becomes one SivError in response order.
            for (response in p1 as List<LocationResponse?>) {
                response?.location?.let { result.first.addAll(it) }
                response?.error?.let { SIVClient.mapGeneralError(it)?.let(result.second::add) }
            }
            result
        }
        2 -> {
            val result = p1 as Pair<List<Location2>, List<SivError>>
            val locations = (x_2.p() as ApplicationImpl).getCustomerSessionManager().locations.value
                .orEmpty()
                .toMutableList()
            for (location in result.first) {
                // Locations match on both id and customerId; a match takes the new meters, and any
                // other location is appended.
                val existing = locations.firstOrNull {
                    it.id == location.id && it.customerId == location.customerId
                }
                if (existing == null) {
                    locations.add(location)
                } else {
                    existing.meters = location.meters
                }
            }
            // The merged list is published, so the meter list shows locations it did not know yet.
            (x_2.p() as ApplicationImpl).getCustomerSessionManager().locations.onNext(locations)
            Unit
        }
        3 -> {
            val result = p1 as Pair<List<Location2>, List<SivError>>
            // Fails only when there are errors and no locations; for example, 1 error and 0
            // locations gives the first error.
            if (result.second.size > 0 && result.first.size == 0)
                GeneralState(false, result.second[0])
            else
                GeneralState(true)
        }
        4 -> (p1 as MeterNameEntity).let { MeterNaming(it.meterId, it.meterName) }
        5 -> (p1 as List<MeterNameEntity>).map { MeterNaming(it.meterId, it.meterName) }
        6 -> (p1 as List<*>).isNotEmpty()
        else -> p1 as Boolean
    }

    companion object{
        /** casts the zipped responses to [LocationResponse]s */
        val toLocationResponses = MeterFunctions(0)
        /** combines all locations and errors of the responses to pass them further */
        val collectResults = MeterFunctions(1)
        /** assigns the meters of the result to the known [Location2]s */
        val applyMeters = MeterFunctions(2)
        /** maps the result to a [GeneralState] */
        val toGeneralState = MeterFunctions(3)
        /** maps a database entry to [MeterNaming] */
        val toMeterNaming = MeterFunctions(4)
        /** maps database entries to a [MeterNaming] list */
        val toMeterNamingList = MeterFunctions(5)
        /** returns if the list is not empty */
        val hasEntries = MeterFunctions(6)
        /** returns the passed flag */
        val toBoolean = MeterFunctions(7)
    }
}
