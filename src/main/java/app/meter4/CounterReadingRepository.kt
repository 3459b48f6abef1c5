/*
 * Loads meter data and readings for the session's customers from the SIV client and the local Room
 * database, and publishes the selected meter through the state subject. loadAllCustomerData sends
 * one loadCustomerMeterData request per customer, zips the replies and passes the result through
 * the MeterFunctions steps. sortReadingGroups replaces the current meter with a copy whose reading
 * groups are sorted. Stored offline readings are queried from COUNTER_READINGS, grouped into a map
 * and paired with meters, and openCounterReading hands the first pair to a report fragment.
 * schedulePeriodicReadingWork enqueues the periodic StoredCounterReadingsWorker job.
 */
package app.meter4

import app.analytics.AnalyticsEvent
import app.auth.GeneralState
import app.core.BaseApplication
import at.lansarix.android.app.ApplicationImpl
import app.customer2.Customer
import app.database.DaoCallable
import app.database.ReadingListQuery
import app.database.StoredCounterReading
import app.consumption.ConsumptionComparator
import app.list.FragmentId
import app.meter2.EnergyType
import app.meter2.MediumMapping
import app.meter2.CounterReading
import app.meter2.Meter2
import app.meter2.ReadingType2
import app.meter3.MeterReportFragment
import app.meter3.ReadingFilterLambda
import app.prefs.applySchedulers
import app.ui3.BaseFragment
import at.lansarix.android.m2go.domain.features.meter.StoredCounterReadingsWorker
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import at.lansarix.android.m2go.network.client.SIVClient
import androidx.room.RoomSQLiteQuery
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import kotlin.time.Duration

public abstract class CounterReadingRepository(): ReadingSource {
    var loggedIn: Boolean? = null
    var ready: Boolean? = null
    var pageSize: Int? = null
    /** How far back a reading date may lie; null sets no lower bound. */
    var disposables: Duration? = null
    var subscription: Disposable? = null
    /**
     * mapName looks up display names here and uses the first entry whose tag matches.
     */
    val mappings = ArrayList<ReadingType2>()
    /**
     * getMediumLabel looks up units here, matching on both nameInternal and energyType.
     */
    val mediumMappings = ArrayList<MediumMapping>()
    /**
     * The placeholder meter of empty strings and the current date means subscribers and
     * state.value have a meter before a real one is emitted.
     */
    val state: BehaviorSubject<Meter2> = BehaviorSubject.createDefault(Meter2("", "", "", Date(), "", "", EnergyType.ELECTRIC, null, emptyList(), null))
    var mode: ChartMode = ChartMode.DIFFERENCE

    /**
     * The primary customer's request comes first, then the additional customers'. If any request
     * fails, the whole zip fails. applyMeters runs on the collected result before it is turned
     * into a GeneralState.
     */
    fun loadAllCustomerData(disposeOnSuccess: Boolean): Single<GeneralState> = Single.zip(
            BaseApplication.appHolder.app.getCustomerSessionManager().getState()?.let {mutableListOf(
                    it.primaryCustomer,
                    *it.additionalCustomers.toTypedArray()
            ).map { customer ->
                loadCustomerMeterData(customer, disposeOnSuccess)
            }}.orEmpty(),
            MapFunction<Array<Any>, Any>(8, MeterFunctions.toLocationResponses)
    ).map(
            MapFunction<Any, Any>(10, MeterFunctions.collectResults)
    ).doOnSuccess { MeterFunctions.applyMeters(it) }.map(MapFunction<Any, GeneralState>(12, MeterFunctions.toGeneralState))

    /**
     * Null groups stay null and null readings inside a group are dropped; for example [[a, null,
     * b], null] becomes [[a, b] sorted by ConsumptionComparator, null]. The current meter's fields
     * are copied into a new Meter2 with true passed in the flag position.
     */
    fun sortReadingGroups(value: List<List<CounterReading?>?>?) {
        val withoutNulls = value?.map {
            it?.filterNotNull()?.sortedWith(ConsumptionComparator(17))
        }
        state.value?.let {
            state.onNext(Meter2(it.meterId, it.customerNumber, it.customerId, it.dateInstallation, it.meterNumber, it.meterNumberComplete, it.energyType, it.energyTypeUnit, it.counters, withoutNulls, true, it.meterType, it.removalDate))
        }
    }

    /**
     * Each flatMap runs only after the previous step succeeds, so the step with 0 always runs
     * before the step with 1, and an error anywhere ends the chain.
     */
    fun loadMeterReadings(meterId: String): Single<GeneralState> {
        val database = M2GoDatabase.getDatabase(BaseApplication.appHolder.appInstance.applicationContext)
        return Completable.fromCallable(DaoCallable(6, database.getNotificationDao(), meterId)).toSingle(DocumentLinkListener()).flatMap(DatabaseCompletableFunction(database, meterId, 0)).flatMap(DatabaseCompletableFunction(database, meterId, 1))
    }

    /**
     * A null key returns null, and a key with no mapping is returned unchanged; for example "X"
     * with no matching tag gives "X".
     */
    internal fun mapName(key: String?): String? = if(key == null) {
        key
    }
    else {
        mappings.firstOrNull { it.tag == key }?.name ?: key
    }
    /**
     * Gives an empty string when no mapping matches both the energy type and the name.
     */
    internal fun getMediumLabel(energyType: EnergyType, mediumMappingName: String): String = mediumMappings.firstOrNull { it.nameInternal == mediumMappingName && it.energyType == energyType }?.unit ?: ""

    fun loadMeterReadingsFromSiv(customerNumber: String, meterId: String): Single<List<List<CounterReading>>> {
        return SIVClient.loadMeterReadings(customerNumber, meterId).map(
                MapFunction(1, ResponseMapper(this, 1))
        )
    }

    fun loadCustomerMeterData(customer: Customer, disposeOnSuccess: Boolean): Single<LocationResponse> {
        return SIVClient.loadMeterData(customer.customerNumber, disposeOnSuccess).map(FunctionBridge(22, this, customer))
    }

    /**
     * The caller owns the returned Disposable. The loaded pairs are handed to a FunctionBridge
     * that holds this repository and onNavigate.
     */
    internal fun subscribeToReadings(disposeOnSuccess: Boolean, onNavigate: (BaseFragment) -> Unit): Disposable = loadStoredReadings(false).applySchedulers().subscribe(FunctionBridge<List<Pair<Meter2?, List<StoredCounterReading>>>, Unit>(24, this, onNavigate))

    /**
     * The preference is read up to three times with 24 as the default, so a missing value gives a
     * 24-hour period and a stored 6 gives 6 hours. 15 minutes is the shortest period WorkManager
     * allows. The flex interval is 1 minute.
     */
    internal fun schedulePeriodicReadingWork() {
        // A stored timeout of 0 switches the repeat interval to 15 minutes
        val workRequest: WorkRequest = PeriodicWorkRequest.Builder(StoredCounterReadingsWorker::class.java,
                if(BaseApplication.appHolder.app.getPreferenceManager().preferences.getLong("m2go_reading_notifiaction_timeout", 24) == 0L) 15L else BaseApplication.appHolder.app.getPreferenceManager().preferences.getLong("m2go_reading_notifiaction_timeout", 24),
                if(BaseApplication.appHolder.app.getPreferenceManager().preferences.getLong("m2go_reading_notifiaction_timeout", 24) == 0L) TimeUnit.MINUTES else TimeUnit.HOURS,
                1, TimeUnit.MINUTES
        ).addTag("storedCounterReadingsWork").build()

        // The tag lets WorkManager query or cancel these requests as a group.
        WorkManager.getInstance(BaseApplication.appHolder.appContext).enqueue(workRequest)
    }

    fun loadStoredReadings(disposeOneSuccess: Boolean): Single<List<Pair<Meter2?, List<StoredCounterReading>>>> {
        val database = M2GoDatabase.getDatabase(BaseApplication.appHolder.appInstance.applicationContext)
        // The query reads every row and takes no bind arguments. ReadingFilterLambda turns the
        // rows into a map of string keys to readings, and the last step builds the meter and
        // reading pairs.
        @Suppress("UNCHECKED_CAST")
        return Single.fromCallable(ReadingListQuery(database.getNotificationDao(), RoomSQLiteQuery.acquire("SELECT * FROM COUNTER_READINGS", 0), 0) as Callable<Any>).map(MapFunction<Any, Map<String, List<StoredCounterReading>>>(1, ReadingFilterLambda(disposeOneSuccess, 1))).flatMap(FunctionBridge(23, this, database))
    }

    companion object {
        @JvmStatic
        fun appendUnique(s: String, builder: StringBuilder) {
            // This is a substring check, so with the builder holding "abc", "b" is skipped. A
            // builder holding "x" with s "y" gives "x\ny", and a blank builder gets no leading
            // newline.
            if(!builder.contains(s)) {
                if(!builder.isBlank()) {
                    builder.append("\n")
                }
                builder.append(s)
            }
        }

        @JvmStatic
        fun openCounterReading(value: Pair<Meter2?, List<StoredCounterReading>?>, onNavigate: (BaseFragment) -> Unit) {
            // Returns without navigating when there is no activity host or the factory yields no
            // fragment.
            val fhi = BaseFragment.activityHost ?: return
            // True only when a meter is present and the first stored reading has an image.
            MeterReportFragment.voiceReady = value.first != null && value.second?.getOrNull(0)?.image64 != null
            val fragment = (BaseApplication.appHolder.appInstance as ApplicationImpl).createContextBinder(fhi).createFragment(FragmentId.FRAGMENT_M2GO_METER_DB, false)
            if(fragment == null) {
                return
            }
            // With no meter nothing else happens: no state update, no analytics event and no
            // navigation.
            value.first?.let {
                (BaseApplication.appHolder.app.getReadingSource() as CounterReadingRepository).state.onNext(it)
                (fragment as? MeterReportFragment)?.let { reportFragment ->
                    reportFragment.savedReadings = value.second?.getOrNull(0)?.let {
                        // Holds the primary value and then the secondary value if present, as
                        // strings; for example 12.5 and 3.0 give ["12.5", "3.0"].
                        val oldOrdinal = it.readingPrimary.let {mutableListOf(it.toString())}
                        it.readingSecondary?.let {
                            oldOrdinal.add(it.toString())
                        }
                        oldOrdinal
                    }

                    value.second?.getOrNull(0)?.let { reading ->
                        reportFragment.encodedImage = reading.image64
                        reportFragment.methodName = reading.reportMethod
                        // Date(long) reads the timestamp as epoch milliseconds.
                        reportFragment.readingDate = Date(reading.timestamp)
                    }
                }
                // The event is logged before navigation, once per opened reading.
                AnalyticsEvent("newcountervalue_offline_begin").log()
                onNavigate(fragment as BaseFragment)
            }
        }
    }
}
