/*
 * Feeds a recognized reading into the scan screen's listener, then checks the result screen and
 * the value sent to the backend. Two shadow classes replace native SDK methods, so the result
 * objects report "18300" for any pointer. The camera permission is granted before the camera step.
 * The listener is then called directly with a new result and a blank 40 by 20 bitmap.
 */
package app.meter3

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import app.login.AppLogin
import app.scan.M2GoScanFragment
import io.belvofen.sdk.LeserResult
import io.belvofen.sdk.LeserView
import io.belvofen.sdk.meterleser.MeterLeserResult
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import start.AppStart
import start.AppTestRunner

/**
 * The OCR SDK's reading reaches the scan screen's listener; the result screen shows the scanned
 * value with its photo, and "Ja, stimmt" sends it.
 */
@RunWith(AppTestRunner::class)
// The SDK's native library is not on this machine: instrumented, its native methods answer nothing,
// except the recognized reading below.
@Config(instrumentedPackages = ["io.belvofen.sdk"], shadows = [MeterScanResultTest.Reading::class, MeterScanResultTest.Raw::class])
class MeterScanResultTest
{
    // Shadows MeterLeserResult so its native getCleanValue returns "18300" whatever the pointer.
    @Implements(MeterLeserResult::class)
    class Reading
    {
        companion object
        {
            @JvmStatic @Implementation
            fun getCleanValue(cPtr: Long): String = "18300"
        }
    }

    // Shadows LeserResult so its native LeserResult_value gives the same "18300".
    @Implements(LeserResult::class)
    class Raw
    {
        companion object
        {
            @JvmStatic @Implementation
            fun LeserResult_value(cPtr: Long): String = "18300"
        }
    }

    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun scannedReadingIsConfirmedAndSent()
    {
        val flow = MeterReportFlow(backend)
        flow.start()
        // Granted on the application before "Kamera starten" is tapped, so the camera screen finds
        // the permission held.
        shadowOf(flow.activity.application).grantPermissions(Manifest.permission.CAMERA)
        flow.closeTutorial()
        flow.tap("Zähler fotografieren")
        flow.tap("Kamera starten")
        AppLogin.await { flow.activity.supportFragmentManager.fragments.any { it is M2GoScanFragment } }
        val view = flow.activity.supportFragmentManager.fragments.filterIsInstance<M2GoScanFragment>().single().leserView!!
        // The new MeterLeserResult gets its value from the Reading shadow, and the bitmap serves
        // as the photo shown beside the value.
        LeserView.getLeserListener(view).onLeserResult(view, listOf(MeterLeserResult()), Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), null)
        AppStart.idle()

        flow.shows("Zählerstand prüfen", "Erkannter Zählerstand", "18300", "Ja, stimmt", "Nein, korrigieren")
        flow.tap("Ja, stimmt")
        // The scanned 18300 is stored and reads back as "18300.0".
        assertTrue(flow.readings().toString(), AppLogin.await { flow.readings().last() == "18300.0" })
    }
}
