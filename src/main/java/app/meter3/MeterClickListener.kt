/*
 * Handles a tap on a meter card by finding, in the session's locations, every meter whose meterId
 * equals the bound meter's and pushing it into the reading repository's state subject. What
 * happens next depends on mode. Mode 0 loads readings through an Rx chain when a connection is
 * reported and otherwise logs an event and opens the meter report. Any other mode logs a selection
 * event and navigates to the extended detail fragment.
 */
package app.meter3

import android.view.View
import app.analytics.AnalyticsEvent
import connection.ConnectionMonitor
import app.list.Feature
import app.list.FragmentId
import app.meter2.Meter2
import app.meter2.CounterReading
import app.meter4.CounterReadingRepository
import app.meter4.MapFunction
import app.prefs.applySchedulers
import app.ui3.activityHost
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import io.reactivex.Single
import kotlin.jvm.internal.x_2

class MeterClickListener(
  private val meter: Meter2,
  private val fragment: MeterRemindCard,
  private val mode: Int
) : View.OnClickListener {

  override fun onClick(v: View?) {
    // Only 0 takes the load path; every other value, negatives included, falls to the selection
    // branch.
    when (mode) {
      // Loads the meter for a new value when online, otherwise opens the meter report.
      0 -> {
        (x_2.p() as ApplicationImpl).getCustomerSessionManager().locations.value?.forEach {
          // The inner work runs once per match, so a meterId listed under two locations pushes
          // state and starts a load twice.
          it.meters.forEach { meterFromService ->
            if (meterFromService.meterId == meter.meterId) {
              ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.onNext(meterFromService)
              if (ConnectionMonitor.getInstance().isConnected()) {
                fragment.showProgress(R.string.m2go_meter_reading_r004_1_loading_progress_title,
                  R.string.m2go_meter_reading_r004_1_loading_progress_text)
                // Success and failure both go to MeterReadingHandler, with 4 for the result and 5
                // for the error.
                val subscribe = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.firstOrError()
                  .flatMap(MapFunction<Meter2, Single<List<List<CounterReading>>>>(0, ReadingMapper.meterInfoFallback))
                  .applySchedulers().subscribe(
                    { MeterReadingHandler(fragment, 4)(it) },
                    { MeterReadingHandler(fragment, 5)(it) }
                  )
                // Keeping the subscription in the fragment's disposables lets it be disposed along
                // with the fragment.
                fragment.getDisposables().add(subscribe)
              } else {
                AnalyticsEvent("m2go_meter_newvalue")
                  .log()
                activityHost?.navigateToFeature(Feature.METER_REPORT, true)
              }
            }
          }
        }
      }

      // This mode only expands, it does not send.
      else -> {
        (x_2.p() as ApplicationImpl).getCustomerSessionManager().locations.value?.forEach {
          it.meters.forEach { meterFromService ->
            if (meterFromService.meterId == meter.meterId) {
              ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository).state.onNext(meterFromService)
              AnalyticsEvent("m2go_meter_selection").log()
              fragment.navigate(FragmentId.FRAGMENT_M2GO_METER_DETAIL_EXTENDED)
            }
          }
        }
      }
    }
  }
}
