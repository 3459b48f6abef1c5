/*
 * Turns raw network response envelopes into app-side results, with the integer `kind` chosen at
 * construction selecting which envelope type is expected and how it is mapped. Kind 0 refills the
 * repository's reading-type and medium mappings and its limit settings from a meter setup
 * response. Kind 1 turns meter readings into one equal-length list per visible counter, aligned by
 * date. Kind 2 ignores its input and re-emits the current meter from the session's locations.
 * Kinds 3 and above merge submit or validate results into a `GeneralState` carrying success, error
 * and warnings.
 */
package app.meter4

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import at.lansarix.android.m2go.network.entities.responses.Counter
import at.lansarix.android.m2go.network.entities.responses.GetMeterReadingsResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.GetMeterSetupResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.SubmitReadingResponseData
import at.lansarix.android.m2go.network.entities.responses.SubmitReadingResponseEnvelope
import at.lansarix.android.m2go.network.entities.responses.ValidateReadingResponseData
import at.lansarix.android.m2go.network.entities.responses.ValidateReadingResponseEnvelope
import app.meter2.CounterReading
import app.meter2.EnergyType
import app.meter2.MediumMapping
import app.meter2.ReadingType2
import app.auth.GeneralState
import app.auth.SivError
import app.list.DateFormats
import app.security.UiHelpers
import java.time.LocalDate
import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Used as a plain function, so it can be handed to a mapping step; each instance casts its input
 * to a single envelope type, and a mismatched envelope throws `ClassCastException` at the cast.
 */
class ResponseMapper(private val meterManager: CounterReadingRepository, private val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(responseEnvelope: Any?): Any? =
        when (kind) {
            0 -> {
                val response: GetMeterSetupResponseEnvelope = responseEnvelope as GetMeterSetupResponseEnvelope
                // The mapping lists are only touched when the response carries data, so a response
                // without data leaves the previous mappings in place.
                response.body?.response?.body?.data?.let {
                    meterManager.mappings.apply {
                        clear()
                        // Reading types missing a tag or a name are skipped, which is why the `!!`
                        // on the next line cannot fail.
                        it.readingTypes?.forEach { readingType ->
                            if (! readingType.tag.isNullOrBlank() && ! readingType.name.isNullOrBlank()) {
                                add(ReadingType2(readingType.tag!!, readingType.name!!))
                            }
                        }
                    }
                    // Medium mappings are rebuilt only when medium types are present, and in
                    // `EnergyType` declaration order. A medium type whose tag matches no
                    // `EnergyType` id is dropped.
                    it.mediumTypes?.let { mediumTypes ->
                        meterManager.mediumMappings.clear()
                        EnergyType.values().forEach { energyType ->
                            meterManager.mediumMappings.apply {
                                mediumTypes.filter { it.energyTypeTag == energyType.id }.forEach {
                                    add(
                                        MediumMapping(
                                            energyType,
                                            it.nameInternal,
                                            it.nameExternal,
                                            it.unit,
                                            it.energyTypeTag,
                                            it.energyTypeName,
                                            it.hidden,
                                            it.locked
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // Three response flags are copied into the repository fields under the names
                    // those fields already have.
                    meterManager.loggedIn = it.allowZeroCrossing
                    meterManager.ready = it.allowZeroCrossingEstimate
                    meterManager.pageSize = it.maxDeviationPercent
                    val limitPast = it.limitPast
                    val limitUnitPast = it.limitUnitPast
                    // The past limit becomes a `Duration`, or null when no limit or no known unit
                    // is given. Year, month and week units are counted in calendar days back from
                    // today. For example, one month gives between 28 and 31 days, depending on the
                    // current date.
                    meterManager.disposables =
                        if (limitPast != null) {
                            val timeSpan = limitPast.toInt()
                            when (limitUnitPast) {
                                "years" -> (LocalDate.now().toEpochDay() - LocalDate.now().minusYears(timeSpan.toLong()).toEpochDay()).toDuration(DurationUnit.DAYS)
                                "months" -> (LocalDate.now().toEpochDay() - LocalDate.now().minusMonths(timeSpan.toLong()).toEpochDay()).toDuration(DurationUnit.DAYS)
                                "weeks" -> (LocalDate.now().toEpochDay() - LocalDate.now().minusWeeks(timeSpan.toLong()).toEpochDay()).toDuration(DurationUnit.DAYS)
                                "days" -> timeSpan.toDuration(DurationUnit.DAYS)
                                "hours" -> timeSpan.toDuration(DurationUnit.HOURS)
                                "minutes" -> timeSpan.toDuration(DurationUnit.MINUTES)
                                else -> {
                                    // A missing unit with a limit present yields null silently;
                                    // only an unrecognised non-null unit is logged.
                                    if (limitUnitPast != null) {
                                        UiHelpers.logWarning(meterManager::class.java.simpleName, "Un-parsed time unit in meter manager: $limitUnitPast")
                                    }
                                    null
                                }
                            }
                        } else {
                            null
                        }
                }

                // The result reports success only when the flag is explicitly true, along with
                // whatever general error the client maps.
                GeneralState(response.body?.response?.body?.success == true, SIVClient.mapGeneralError(response.body?.response?.body?.error))
            }
            1 -> {
                val response: GetMeterReadingsResponseEnvelope = responseEnvelope as GetMeterReadingsResponseEnvelope
                // Hidden counters are dropped first, so an index into the final result refers to
                // the position among the remaining counters. A counter with no readings list
                // contributes null and receives only filled-in entries.
                response.body?.response?.body?.data?.filter { it.isHidden != true }?.map {
                    it.readings?.map { abstractReading ->
                        CounterReading(
                            it.counterId ?: "",
                            DateFormats.getDateFormat(kotlin.jvm.internal.x_2.p() as ApplicationImpl).parse(abstractReading.dateRaw),
                            abstractReading.value?.toDoubleOrNull() ?: 0.0,
                            it.mappingMediumName ?: "",
                            abstractReading.difference?.toDoubleOrNull() ?: 0.0,
                            abstractReading.valueFormatted,
                            meterManager.mapName(abstractReading.readingType),
                            null
                        )
                    }
                }?.let { data ->
                        // Group the readings of all counters by date, one slot per counter
                        val sparse: MutableMap<Date, Array<CounterReading?>> =
                            data.foldIndexed(HashMap<Date, Array<CounterReading?>>()) { index, order, counters ->
                                counters?.forEach {
                                    // Dates are compared by `Date` equality, so two readings share
                                    // a row only when their parsed times are identical.
                                    if (!order.keys.contains(it.date)) {
                                        order[it.date] = Array(data.size) { null }
                                    }
                                    // Each counter writes into its own slot of the row. For
                                    // counters A and B, where A has readings on d1 and d2 and B
                                    // only on d2, the rows are d1 → [A1, null] and d2 → [A2, B2].
                                    order[it.date]?.set(index, it)
                                }
                                order
                            }

                        // One output list is created per visible counter, filled below in
                        // ascending date order.
                        val complete = ArrayList<ArrayList<CounterReading>>().also { list ->
                            repeat (data.size) {
                                list.add(ArrayList())
                            }
                        }

                        // Fill dates a counter has no reading for, so every counter has the same dates
                        sparse.keys.sorted().forEachIndexed { rowIndex, date ->
                            sparse[date]?.forEachIndexed { index, counterReading ->
                                if (counterReading == null) {
                                    // A gap in the earliest row has no previous entry to copy. It
                                    // takes the first non-null reading that counter has in map
                                    // iteration order, with reading and diff zeroed, or an empty
                                    // placeholder when that counter has none at all. In the
                                    // example, B gets a copy of B2 dated d1 with zeros.
                                    if (rowIndex == 0) {
                                        sparse.values.firstOrNull { it.getOrNull(index) != null }?.getOrNull(index)
                                            ?.let {
                                                complete[index].add(it.copy(date = date, reading = 0.0, diff = 0.0))
                                            }
                                            ?: complete[index].add(CounterReading("", date, 0.0, "", 0.0, "", "", null))
                                    } else {
                                        // Later gaps repeat the counter's previous entry with the
                                        // new date and a null diff, carrying the last value
                                        // forward. This works because every counter already has an
                                        // entry from row 0 onward.
                                        val row: CounterReading = complete[index].last()
                                        complete[index].add(row.copy(date = date, diff = null))
                                    }
                                } else {
                                    complete[index].add(counterReading)
                                }
                            }
                        }

                        // Every inner list has one entry per distinct date, and the lists are in
                        // sorted date order.
                        complete
                    }
            }
            2 -> {
                (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().locations.value?.forEach { location ->
                    location.meters.forEach {
                        // The current meter is replaced with the session's instance that has the
                        // same `meterId`, pushed to subscribers of `state`; nothing is emitted
                        // when there is no match or no locations.
                        if (meterManager.state.value?.meterId == it.meterId) {
                            meterManager.state.onNext(it)
                        }
                    }
                }

                // This kind produces no mapped value, only the side effect above.
                Unit
            }
            3 -> {
                val response: SubmitReadingResponseEnvelope = responseEnvelope as SubmitReadingResponseEnvelope
                // A missing response body throws here rather than yielding a failed state.
                val body: SubmitReadingResponseData = response.body?.response?.body!!
                var error = SIVClient.mapGeneralError(body.error)
                val errorMessage = StringBuilder()
                // Per-counter error texts are collected through `appendUnique` into a single
                // message.
                body.data?.forEach {
                    it.counters?.forEach {  counter ->
                        counter.error?.let {
                            CounterReadingRepository.appendUnique(it, errorMessage)
                        }
                    }
                }

                if (errorMessage.isNotBlank()) {
                    // Collected counter errors replace the general error's message while keeping
                    // its code and key.
                    error = if (error != null) SivError(error.errorCode, error.errorKey, errorMessage.toString()) else SivError(null, null, errorMessage.toString())
                }

                // After this step the error is never null, so callers always receive an error
                // object, possibly with all fields empty.
                if (error == null)
                    error = SivError(null, null, null)

                var result = body.success == true
                // Warnings stay null unless some counter has one, so the third `GeneralState`
                // argument is null when there are no warnings.
                var warnings: StringBuilder? = null
                response.body?.response?.body!!.data?.forEach {
                    it.counters?.forEach { counter: Counter ->
                        counter.warning?.let {
                            if (warnings == null) {
                                warnings = StringBuilder()
                            }

                            CounterReadingRepository.appendUnique(it, warnings!!)
                        }
                    }
                }

                GeneralState(result, error, warnings?.toString())
            }
            else -> {
                // Every kind not matched above maps a validate response the same way kind 3 maps a
                // submit response.
                val response: ValidateReadingResponseEnvelope = responseEnvelope as ValidateReadingResponseEnvelope
                // As with submit, a missing body throws instead of producing a failed state.
                val body: ValidateReadingResponseData = response.body?.response?.body!!
                var error = SIVClient.mapGeneralError(body.error)
                val errorMessage = StringBuilder()
                body.data?.forEach {
                    it.counters?.forEach { counter ->
                        counter.error?.let {
                            CounterReadingRepository.appendUnique(it, errorMessage)
                        }
                    }
                }

                if (errorMessage.isNotBlank()) {
                    // Counter error texts take the place of the general message, but its code and
                    // key are kept.
                    error = if (error != null) SivError(error.errorCode, error.errorKey, errorMessage.toString()) else SivError(null, null, errorMessage.toString())
                }

                // The error is guaranteed non-null here, so callers always receive an error
                // object.
                if (error == null)
                    error = SivError(null, null, null)

                // Success requires the body's flag to be explicitly true, and collected errors do
                // not change it.
                var result = body.success == true
                var warnings: StringBuilder? = null
                response.body?.response?.body!!.data?.forEach {
                    it.counters?.forEach { counter: Counter ->
                        counter.warning?.let {
                            // The builder is created lazily, which is how "no warnings" is kept
                            // distinct from empty warning text.
                            if (warnings == null) {
                                warnings = StringBuilder()
                            }

                            CounterReadingRepository.appendUnique(it, warnings!!)
                        }
                    }
                }

                GeneralState(result, error, warnings?.toString())
            }
        }
}

/** The meter setup step of the login's setup chain (SivUserAction) maps with kind 0. */
typealias MeterSetupMapper = ResponseMapper
