/*
 * Launches the app against a stub backend, selects the drawer entry by the fragment type's id and
 * gathers every text on screen to check the device labels and the running Android release. The
 * backend is stopped in finally, so it also ends when an assertion fails.
 */
package app.mydevice

import app.ui3.FragmentType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The drawer's "Mein Gerät" item lists the device's model, type, Android version and battery. */
@RunWith(AppTestRunner::class)
class DeviceInfoFragmentTest
{
    @Test
    fun drawerOpensMyDeviceWithItsInfo()
    {
        val backend = AppStart.backend()
        try
        {
            val activity = AppStart.launch()
            activity.drawer!!.setSelection(FragmentType.FRAGMENT_MY_DEVICE.id.toLong(), true)
            AppStart.idle()
            val texts = AppStart.texts(activity)
            assertTrue(texts.toString(), texts.containsAll(listOf("Gerätename", "Gerätetyp", "Smartphone",
                "Android-Version", android.os.Build.VERSION.RELEASE, "Akkustand")))
        }
        finally
        {
            backend.stop()
        }
    }
}
