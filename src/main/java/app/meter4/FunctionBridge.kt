package app.meter4

import androidx.room.EmptyResultSetException
import androidx.room.RoomSQLiteQuery
import app.customer2.Customer
import app.database.DaoCallable
import app.database.MeterWithCounters
import app.database.StoredCounterReading
import app.list.DateFormats
import app.meter2.Counter2
import app.meter2.EnergyType
import app.meter2.Location2
import app.meter2.Meter2
import app.meter2.MeterType
import app.ui3.BaseFragment
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import at.lansarix.android.m2go.network.entities.responses.GetMeterDataResponseEnvelope
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.text.ParseException
import java.util.Date

/**
 * The steps of the repository's meter loads; kind names the call site. 22 maps a customer's meter
 * data answer to a [LocationResponse], 23 pairs each group of stored readings with its meter from
 * the database, 24 opens the first group that holds readings.
 */
class FunctionBridge<T, R>(
    private val kind: Int,
    private val repository: CounterReadingRepository,
    private val value: Any
) : Function<T, R>, Consumer<T> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T & Any): R & Any = when (kind) {
        22 -> {
            val customer = value as Customer
            val inner = (t as GetMeterDataResponseEnvelope).body?.response?.body
            LocationResponse(
                location = inner?.data?.map { location ->
                    Location2(
                        id = location.locationId.orEmpty(),
                        street = location.street.orEmpty(),
                        streetNumber = location.streetNumber.orEmpty(),
                        city = location.city.orEmpty(),
                        zip = location.zip.orEmpty(),
                        // A meter of an energy type the app does not know is left out.
                        meters = location.meters.orEmpty().mapNotNull { meter ->
                            EnergyType.fromId(meter.energyType)?.let { energyType ->
                                Meter2(
                                    meter.meterId, customer.customerNumber, meter.customerId ?: customer.customerId,
                                    parseDate(meter.dateInstallation), meter.meterNumber, meter.meterNumberComplete,
                                    energyType, null,
                                    meter.counters.orEmpty().map { counter ->
                                        Counter2(
                                            counterId = counter.counterId.orEmpty(),
                                            lastDate = parseDate(counter.lastDateRaw ?: counter.lastDate),
                                            lastReading = counter.lastReading?.toDoubleOrNull(),
                                            readingType = repository.mapName(counter.readingType),
                                            readingDateFrom = parseDate(counter.readingDateFrom),
                                            readingDateUntil = parseDate(counter.readingDateUntil),
                                            integerPlaces = counter.integerPlaces?.toIntOrNull(),
                                            decimalPlaces = counter.decimalPlaces?.toIntOrNull(),
                                            mediumUnit = counter.mediumUnit,
                                            isHidden = counter.isHidden,
                                            isLocked = counter.mappingLocked,
                                            mediumName = counter.mappingMediumName ?: counter.mediumName,
                                            obisId = counter.obisNumber,
                                            mediumId = counter.mediumUnitNo,
                                        )
                                    },
                                    meterType = MeterType.values().firstOrNull { it.name.equals(meter.meterType, true) },
                                    removalDate = meter.dateRemoval,
                                )
                            }
                        },
                        customerId = customer.customerId,
                        name = location.locationName,
                    )
                },
                error = inner?.error,
            ) as (R & Any)
        }

        else -> {
            val database = value as M2GoDatabase
            val groups = t as Map<String, List<StoredCounterReading>>
            Single.fromCallable {
                groups.map { (meterId, readings) -> Pair(loadMeter(database, meterId), readings) }
            } as (R & Any)
        }
    }

    /** Kind 24: the first group with stored readings is opened on the reading's DB screen. */
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: T) {
        (t as List<Pair<Meter2?, List<StoredCounterReading>?>>).firstOrNull { !it.second.isNullOrEmpty() }?.let {
            CounterReadingRepository.openCounterReading(it, value as (BaseFragment) -> Unit)
        }
    }

    private fun parseDate(text: String?): Date? = text?.let {
        try {
            DateFormats.getDateFormat().parse(it)
        } catch (e: ParseException) {
            null
        }
    }

    /** The meter as stored with its counters, or null when the database holds none for the id. */
    private fun loadMeter(database: M2GoDatabase, meterId: String): Meter2? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM meter WHERE meter_id = ?", 1)
        query.bindString(1, meterId)
        val stored = try {
            DaoCallable(0, database.getReadingDao(), query).call() as MeterWithCounters
        } catch (e: EmptyResultSetException) {
            return null
        }
        val energyType = EnergyType.fromId(stored.meter.energyType) ?: return null
        return Meter2(
            stored.meter.meterId, stored.meter.customerNumber, stored.meter.customerId,
            stored.meter.dateInstallation?.let { Date(it) }, stored.meter.meterNumber, stored.meter.meterNumberComplete,
            energyType, stored.meter.energyTypeUnit,
            stored.counters.map {
                Counter2(
                    counterId = it.counterId,
                    lastDate = it.lastDate?.let { d -> Date(d) },
                    lastReading = it.lastReading,
                    readingType = it.readingType,
                    readingDateFrom = it.readingDateFrom?.let { d -> Date(d) },
                    readingDateUntil = it.readingDateUntil?.let { d -> Date(d) },
                    integerPlaces = it.integerPlaces,
                    decimalPlaces = it.decimalPlaces,
                    mediumUnit = it.mediumUnit,
                    isHidden = it.isHidden,
                    isLocked = it.isLocked,
                    mediumName = it.mediumName,
                    obisId = null,
                    mediumId = it.mediumId,
                )
            },
        )
    }
}
