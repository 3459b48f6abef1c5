/*
 * Registers a fake settings activity for ACTION_APP_NOTIFICATION_SETTINGS, publishes a supplier
 * tile with the matching feature link, launches the app without logging in and taps the tile. The
 * intent that is started must carry that action and the app's own package name.
 */
package app.prefs

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import app.login.AppLogin
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** The link feature://OS_NOTIFICATION_SETTINGS (here a supplier tile's link) opens the system's notification settings of the app. */
@RunWith(AppTestRunner::class)
class NotificationSettingsLinkTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun linkOpensTheNotificationSettings()
    {
        val app = RuntimeEnvironment.getApplication()
        // the device's settings app
        val settings = ComponentName("com.android.settings", "com.android.settings.Settings\$AppNotificationSettingsActivity")
        // This is registered before the tap so that the implicit settings intent can resolve to an
        // activity.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(settings)
            addIntentFilterForActivity(settings, IntentFilter(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        SupplierTileLink.publish("Mitteilungen", "Erinnerungen einstellen", "feature://OS_NOTIFICATION_SETTINGS")
        val activity = AppStart.launch()
        // Reports the app online before the supplier area is opened and the tile is tapped.
        ConnectionMonitor.getInstance().onPingResult("success")
        SupplierTileLink.tap(activity, "Mitteilungen")

        var started: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the lambda stores it in
        // started for the checks below; await polls until the link has been handled.
        assertTrue(AppLogin.await { started = shadowOf(activity).nextStartedActivity; started != null })
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started!!.action)
        assertEquals(activity.packageName, started!!.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }
}
