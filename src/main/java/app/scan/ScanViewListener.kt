/*
 * Receives camera and recognition callbacks from the LeserView in M2GoScanFragment. It turns
 * recognized readings into ScanResult values and opens the result screen once enough readings
 * exist. onCameraReady wires up the torch button, and onCameraError shows a message for the camera
 * state. onLeserResult cleans each reading, then takes one of two paths. For a digital meter with
 * several counter types, it gathers readings across frames in the fragment until every type is
 * present. Otherwise it takes the first readings of a single frame. Both paths dispose the
 * fragment's timer and hand the readings and image to a MeterReportFragment.
 */
package app.scan

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import at.lansarix.android.app.ApplicationImpl

import app.analytics.AnalyticsEvent
import app.core.BaseApplication
import app.list.ErrorDialogs
import app.list.FragmentId
import app.log.Logger
import app.meter2.MeterType
import app.meter3.MeterReportFragment
import app.scanner.ScanItem
import app.security.UiHelpers
import app.ui3.BaseFragment
import app.util.setClickAction
import app.util.toDisplayString

import de.daldetra.android.meinsws.master.R

import io.belvofen.sdk.CameraState
import io.belvofen.sdk.CameraViewListener
import io.belvofen.sdk.LeserResult
import io.belvofen.sdk.LeserView
import io.belvofen.sdk.LeserViewListener
import io.belvofen.sdk.Metadata
import io.belvofen.sdk.meterleser.MeterLeserResult

internal class ScanViewListener @MainThread constructor(private val fragment: M2GoScanFragment) : CameraViewListener, LeserViewListener {
    override fun onCameraReady(leserView: LeserView?) {
        // Without a torch view there is nothing to wire, so the camera-ready event is ignored.
        val imageView = fragment.torchImageView ?: return
        imageView.setImageResource(if (leserView?.isTorchOn == true) R.drawable.ic_camera_flash_enabled else R.drawable.ic_camera_flash_disabled)
        // The button is only enabled and shown when the device has a torch. Each click flips the
        // current torch state.
        if (leserView?.hasTorch() == true) {
            imageView.isEnabled = true
            imageView.visibility = View.VISIBLE
        }
        imageView.setClickAction { leserView?.run { setTorchOn(!isTorchOn) } }
    }

    override fun onLayoutChanged(v: LeserView?, changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Ignored
    }

    override fun onCameraError(v: LeserView?) {
        // Nothing is shown when the view or its camera state is null. Any state not listed gets
        // the default error text.
        v?.cameraState?.let {
            val messageId = when (it) {
                CameraState.NO_CAMERA -> R.string.m2go_meter_report_r007_3_no_camera
                CameraState.INCOMPATIBLE -> R.string.m2go_meter_report_r007_3_incompatible
                CameraState.LOCKED -> R.string.m2go_meter_report_r007_3_camera_locked
                CameraState.OUT_OF_MEMORY -> R.string.m2go_meter_report_r007_3_out_of_memory
                CameraState.CANNOT_START_PREVIEW -> R.string.m2go_meter_report_r007_3_cannot_start_preview
                else -> R.string.m2go_meter_report_r007_3_default_error
            }.toDisplayString()
            ErrorDialogs.showErrorReportDialog(
                messageId ?: "",
                null,
                fragment,
                // The dialog's button dismisses the dialog itself.
                View.OnClickListener { },
                null,
                null
            )
        }
    }

    @WorkerThread
    override fun onLeserResult(l: LeserView?, lrs: List<LeserResult>?, bm: Bitmap?, metadata: Metadata?) {
        // Readings from this frame only. Readings from earlier frames live in
        // fragment.scanResults.
        val results = mutableListOf<ScanResult>()
        var finalBitmap: Bitmap? = null
        lrs?.forEach { lr ->
            if (lr is MeterLeserResult) {
                UiHelpers.logDebug("M2GoScanFragment", "scanned result raw : ${lr.value}")
                UiHelpers.logDebug("M2GoScanFragment", "scanned result clean : ${lr.cleanValue}")
                UiHelpers.logDebug("M2GoScanFragment", "scanned result status : ${lr.internalStats}")

                val cleanValue: String = lr.cleanValue
                val rawValue: String = lr.value
                var result: String? = cleanValue

                // Without a clean value, fall back to the digits of the raw reading
                if (cleanValue.isBlank()) {
                    if (rawValue.isNotBlank()) {
                        // Keeps only digits and dots, then drops one trailing dot. For example,
                        // raw "00123. m3" becomes "00123", and "12 345.6 kWh" becomes "12345.6".
                        result = Regex("[^0-9.]").replace(rawValue, "")
                        result = Regex("[.]$").replace(result, "")

                        // A raw value with no digits at all, such as "kWh", gives no result.
                        if (result.isBlank()) {
                            result = null
                        }
                    } else {
                        result = null
                    }
                }

                result?.let { scanResult ->
                    results.add(ScanResult(scanResult, lr.obis, bitmap = bm))
                }
            }
        }
        // With more than one counter type, readings are collected by obis code across frames. When
        // one frame already holds exactly as many readings as there are counter types, the
        // multi-reading block is skipped and the single-frame path below handles them.
        if (fragment.meterType == MeterType.DIGITAL && fragment.counterTypes.size > 1) {

            // evaluation for multiple readings
            if (results.size != fragment.counterTypes.size) {
                fragment.resultsAdapter?.apply {
                    // Refreshes the visible list so each counter type shows this frame's reading
                    // for its obis code, or none.
                    items = fragment.counterTypes.map {
                        ScanItem(if (it.text.isNotBlank()) it.text else it.id, results.find { result ->
                            result.obis == it.id
                        }?.scanResult)
                    }
                }
                // Stops the fragment's timer as soon as a partial frame arrives, even if the scan
                // is not yet complete.
                fragment.disposables.dispose()
                results.forEach { result ->
                    fragment.counterTypes.find { counterType -> counterType.id == result.obis }?.let {
                        if (fragment.scanResults.find { scanResult -> scanResult.obis == result.obis } == null) {
                            fragment.scanResults.add(result)
                        }
                    }
                }

                // Becomes false if any counter type still lacks a reading. For example, types A
                // and B with only A collected means the method returns and waits for a later
                // frame.
                var found = true
                fragment.counterTypes.forEach {
                    if (fragment.scanResults.find { result -> result.obis == it.id } == null) {
                        found = false
                    }
                }

                if (found) {
                    if (fragment.scanResults.size > 1) {
                        with(fragment.scanResults) {
                            // Keeps the readings in the order of the counter types
                            sortWith(compareBy<ScanResult> { result ->
                                fragment.counterTypes.indexOfFirst { it.id == result.obis }
                            })
                        }
                    }

                    val sc = (BaseApplication.instance as ApplicationImpl)
                        .createContextBinder(BaseFragment.mainActivity!!)
                        .createFragment(FragmentId.FRAGMENT_M2GO_METER_SCAN_RESULT, false)
                    if (sc != null) {

                        (sc as? MeterReportFragment)?.apply {
                            savedReadings = fragment.scanResults.map { it.scanResult }

                            // Joins the images side by side into one bitmap. Its width is the sum
                            // of all widths, and its height and config come from the first image.
                            // Widths 300 and 200 give a 500-wide image with the second drawn at
                            // x=300. Taller images are cut at the first image's height.
                            val bitmaps = fragment.scanResults.mapNotNull { it.bitmap }
                            if (bitmaps.isNotEmpty()) {
                                val width = bitmaps.sumOf { it.width }
                                finalBitmap = Bitmap.createBitmap(width, bitmaps[0].height, bitmaps[0].config)
                                val canvas = Canvas(finalBitmap ?: return@apply)
                                // Places the bitmaps side by side
                                bitmaps.forEachIndexed { index, bitmap ->
                                    var widthBefore = 0
                                    bitmaps.subList(0, index).forEach { bitmapBefore ->
                                        widthBefore += bitmapBefore.width
                                    }
                                    canvas.drawBitmap(bitmap, widthBefore.toFloat(), 0f, null)
                                }
                            }

                            scanBitmap = finalBitmap
                        }

                        AnalyticsEvent("newcountervalue_ocr_end_success").log()

                        BaseFragment.mainActivity?.showFragment(sc as BaseFragment)
                    }
                }
                // Returning here keeps a partial frame out of the single-frame path below.
                return
            }
        }

        // Takes the first readings of this frame, one per counter type, in recognition order. With
        // no counter types the condition always holds and an empty list is passed on.
        if (results.size >= fragment.counterTypes.size) {
            val scanResult = results.map { it.scanResult }.subList(0, fragment.counterTypes.size)
            fragment.disposables.dispose()

            val sc = (BaseApplication.instance as ApplicationImpl)
                .createContextBinder(BaseFragment.mainActivity!!)
                .createFragment(fragment.getResultFragmentType(), false)
            if (sc != null) {

                (sc as? MeterReportFragment)?.apply {
                    savedReadings = scanResult
                    // The result screen's image is set only when the frame delivered a bitmap.
                    bm?.let { scanBitmap = it }
                }

                scanResult.forEachIndexed { _, _ -> }
                Logger.d("Scan finished", "Scan finished with : ")
                AnalyticsEvent("newcountervalue_ocr_end_success").log()

                BaseFragment.mainActivity?.showFragment(sc as BaseFragment)
            }
        }
    }

}
