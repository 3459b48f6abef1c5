package app.meter3

import android.Manifest
import android.content.pm.PackageManager
import app.scan.M2GoScanFragment
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppStart
import start.AppTestRunner

/**
 * The photo method's intro explains and asks for the camera; once it is allowed the scan screen
 * opens with the OCR SDK's view, and the SDK's camera state reaches the app: this device has no
 * camera, which the scan screen reports.
 */
@RunWith(AppTestRunner::class)
// The SDK's native library is not on this machine: instrumented, its native methods answer nothing.
@Config(instrumentedPackages = ["io.belvofen.sdk"])
class MeterScanTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun cameraPermissionOpensScanScreen()
    {
        val flow = MeterReportFlow(backend)
        flow.start()
        flow.closeTutorial()
        flow.tap("Zähler fotografieren")
        flow.shows("Zähler fotografieren", "Halten Sie die Kamera ruhig über das Zählwerk, bis der Stand erkannt wird.")
        flow.tap("Kamera starten")
        flow.shows("Berechtigung erforderlich", "Halten Sie die Kamera ruhig über das Zählwerk.")
        flow.tap("OK")
        val asked = shadowOf(flow.activity).lastRequestedPermission
        shadowOf(flow.activity.application).grantPermissions(Manifest.permission.CAMERA)
        flow.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        flow.shows("Es wurde keine Kamera gefunden.")
        assertNotNull(flow.activity.supportFragmentManager.fragments.filterIsInstance<M2GoScanFragment>().single().leserView)
    }
}
