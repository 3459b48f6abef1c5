/*
 * Handles taps on the meter report screen's action controls by dispatching on the action code to
 * the host's fragment. Codes 3 to 5 log an analytics event and then open the manual, scan or voice
 * intro. Code 1 starts a scan at once when the camera is allowed, and otherwise asks the main
 * activity for the permission. Codes 0, 1 and 3 to 5 do nothing unless the fragment is a
 * MeterReportFragment. Codes 2, 6, 7 and the default use a hard cast, so they require that
 * fragment type.
 */
package app.meter3

import android.view.View
import androidx.core.content.ContextCompat
import de.daldetra.android.meinsws.master.R
import app.analytics.AnalyticsEvent
import app.core.BaseApplication
import app.example.ui.MeterReportScreen
import app.list.FragmentId
import app.list.M2GoBaseFragment
import app.ui.AlertBuilder
import app.ui3.BaseFragment

class CardActionClickListener(
    val host: MeterReportScreen,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> (host.fragment as? MeterReportFragment)?.checkMethodScreen()
            1 -> {
                val meterReportFragment = host.fragment as? MeterReportFragment
                if (meterReportFragment != null) {
                    // The same scan action is used on both paths: it runs directly when the
                    // permission is granted, or it is wrapped as the permission request's
                    // callback.
                    val startScan = MeterReportAction(host, 0)
                    // Any result other than 0 (PackageManager.PERMISSION_GRANTED) counts as not
                    // granted and leads to a permission request.
                    if (ContextCompat.checkSelfPermission(
                            meterReportFragment.requireContext(),
                            "android.permission.CAMERA"
                        ) != 0
                    ) {
                        // Without a main activity, neither the permission request nor the scan
                        // happens.
                        val activity = BaseFragment.mainActivity
                        if (activity != null) {
                            val callback = AlertBuilder(startScan, 9)
                            activity.requestPermission(
                                true,
                                BaseApplication.appHolder.getResourceString(R.string.m2go_meter_report_r007_2_text),
                                "android.permission.CAMERA",
                                5,
                                callback,
                                false
                            )
                        }
                    } else {
                        startScan.invoke()
                    }
                }
            }
            2 -> (host.fragment as MeterReportFragment).showManualScreen()
            3 -> {
                AnalyticsEvent("newcountervalue_manual_begin").log()
                (host.fragment as? MeterReportFragment)?.showManualIntro(true)
            }
            4 -> {
                AnalyticsEvent("newcountervalue_ocr_begin").log()
                (host.fragment as? MeterReportFragment)?.showScanIntro(true)
            }
            5 -> {
                AnalyticsEvent("newcountervalue_voice_begin").log()
                (host.fragment as? MeterReportFragment)?.showVoiceIntro(true)
            }
            6 -> (host.fragment as MeterReportFragment).showVoiceScreen()
            7 -> (host.fragment as MeterReportFragment).navigate(FragmentId.FRAGMENT_M2GO_METER_METHOD)
            else -> (host.fragment as MeterReportFragment).showDiscardDialog()
        }
    }
}
