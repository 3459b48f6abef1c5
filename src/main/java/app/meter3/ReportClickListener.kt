/*
 * Dispatches taps on the meter report fragment by action code. Code 0 reloads readings for the
 * repository's current meter, but only on the FRAGMENT_M2GO_METER_DB screen, and hands the result
 * or error to ResultCallback. Code 1 calls trackCondition with null, code 2 pops the navigator to
 * its root, and any other code starts speech recognition.
 */
package app.meter3

import android.view.View
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import app.list.FragmentId
import app.meter2.Meter2
import app.meter4.CounterReadingRepository
import app.prefs.UiUtils
import kotlin.jvm.internal.x_2

class ReportClickListener(
    val fragment: MeterReportFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val fragment = fragment
        when (action) {
            0 -> {
                // Nothing happens when the repository holds no meter, when the meter's id is null,
                // or on any other screen.
                val meter = ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository)
                    .state.value as Meter2?
                if (meter != null) {
                    val meterGuid = meter.meterId
                    if (meterGuid != null && fragment.fragmentId == FragmentId.FRAGMENT_M2GO_METER_DB) {
                        // The progress is shown before loading starts. ResultCallback
                        // receives the result.
                        fragment.showProgress(
                            R.string.m2go_meter_report_r006_2_skip_progress_title,
                            R.string.m2go_meter_report_r006_2_skip_progress_text
                        )
                        val single = UiUtils.applySingleSchedulers(
                            ((x_2.p() as ApplicationImpl).getReadingSource() as CounterReadingRepository)
                                .loadMeterReadings(meterGuid)
                        )
                        // The result and the error are both passed to a fresh ResultCallback for
                        // this fragment.
                        val disposable = single.subscribe { result, error -> ResultCallback(fragment, 0)(result, error) }
                        // The subscription is kept in the fragment's disposables.
                        fragment.getDisposables().add(disposable)
                    }
                }
            }

            1 -> fragment.trackCondition(null)
            2 -> fragment.findNavigator()?.popToRoot()
            else -> fragment.startSpeechRecognition(true)
        }
    }
}
