/*
 * Callback for the meter report screen whose two arguments are ignored. Kind 0 saves readings to
 * the database with a skip-success toast. Kind 1 clears the tracked condition. Other kinds log an
 * offline analytics event and show the offline screen.
 */
package app.meter3

import app.list.FragmentId
import app.analytics.AnalyticsEvent
import app.prefs.toDisplayString
import de.daldetra.android.meinsws.master.R

class ResultCallback(
    private val host: MeterReportFragment,
    private val kind: Int,
) : (Any?, Any?) -> Any {

    override fun invoke(
        isSuccesfullSubmit: Any?,
        error: Any?
    ): Any {
        when (kind) {
            0 -> host.saveReadings(
                toastText = toDisplayString(R.string.m2go_meter_report_r006_2_skip_success),
                saveDb = true,
            )

            1 -> host.trackCondition(null)
            else -> {
                // Each entry screen (manual, voice, OCR scan) logs its own event. Other fragment
                // ids log nothing, but the offline screen is still shown.
                when (host.fragmentId) {
                    FragmentId.FRAGMENT_M2GO_METER_MANUAL ->
                        AnalyticsEvent("newcountervalue_manual_offline").log()

                    FragmentId.FRAGMENT_M2GO_METER_VOICE ->
                        AnalyticsEvent("newcountervalue_voice_offline").log()

                    FragmentId.FRAGMENT_M2GO_METER_SCAN_RESULT ->
                        AnalyticsEvent("newcountervalue_ocr_offline").log()

                    else -> {}
                }
                host.showOfflineScreen()
            }
        }
        return Unit
    }
}
