/*
 * Dispatches on kind to drive a MeterRemindCard through the steps of loading meter readings. Kind
 * 0 shows a progress dialog and returns an observable that maps each emitted filter together with
 * the location list. Kind 4 receives the loaded reading groups, sorts them in the reading
 * repository, logs an analytics event and opens the meter report. Kind 7 rewrites the card titles
 * from meter names. The remaining kinds report a Throwable through showError; kind 1 logs it
 * first, and kind 5 dismisses progress first.
 */
package app.meter3

import app.meter4.MapFunction as FunctionAdapter
import at.lansarix.android.app.ApplicationImpl
import app.analytics.AnalyticsEvent
import app.locations.LocationCallback
import app.customer2.CustomerAndLocationFilter
import app.log.Logger
import app.meter4.MeterNaming as MeterNameAndId
import app.meter2.CounterReading
import app.meter4.CounterReadingRepository
import de.daldetra.android.meinsws.master.R
import app.ui3.BaseFragment
import app.list.Feature

class MeterReadingHandler(
    val presenter: MeterRemindCard,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val b = presenter
        when (kind) {
            0 -> {
                val locations = p1 as List<*>
                locations.size
                b.showProgress(R.string.m2go_meter_reading_r004_1_loading_progress_title,
                    R.string.m2go_meter_reading_r004_1_loading_progress_text)
                // Application instance
                val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
                // Only this branch returns a value other than Unit.
                return app.getContactFilterStore().filterSubject.map(FunctionAdapter<CustomerAndLocationFilter, Any>(3, LocationCallback(19, b, locations)))
            }
            1 -> {
                val throwable = p1 as Throwable
                Logger.instance.log(throwable, "e", "E", null)
                b.showError(throwable)
            }
            2 -> {
                b.showError(p1 as Throwable)
            }
            3 -> {
                b.showError(p1 as Throwable)
            }
            4 -> {
                val meters = p1 as List<*>?
                b.dismissFirstProgress()
                if (meters != null) {
                    val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
                    @Suppress("UNCHECKED_CAST")
                    (app.getReadingSource() as CounterReadingRepository).sortReadingGroups(meters as List<List<CounterReading?>?>)
                    AnalyticsEvent("m2go_meter_newvalue").log()
                    val activity = BaseFragment.activityHost
                    // Without an activity host, the readings are still sorted and the event
                    // logged, but no screen opens.
                    if (activity != null) {
                        activity.navigateToFeature(Feature.METER_REPORT, true)
                    }
                }
            }
            5 -> {
                val throwable = p1 as Throwable
                b.dismissFirstProgress()
                b.showError(throwable)
            }
            6 -> {
                b.showError(p1 as Throwable)
            }
            7 -> {
                val meterNamesAndIds = p1 as List<MeterNameAndId>?
                // Reset all titles, then set the names that are known
                for (entry in b.titleEntries) {
                    b.updateCardValue(entry.meterId, entry.energyType, null)
                }
                // A null list throws here, after every title has already been cleared.
                for (nameAndId in meterNamesAndIds!!) {
                    // Only the first entry with a matching meterId is updated. Names with no
                    // matching entry are ignored, and entries with no matching name keep the null
                    // title.
                    val entry = b.titleEntries.firstOrNull { it.meterId == nameAndId.meterId }
                    if (entry != null) {
                        val meterName = nameAndId.meterName
                        b.updateCardValue(entry.meterId, entry.energyType, meterName)
                    }
                }
            }
            else -> {
                b.showError(p1 as Throwable)
            }
        }
        return Unit
    }
}
