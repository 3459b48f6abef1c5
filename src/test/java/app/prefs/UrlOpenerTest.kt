package app.prefs

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import app.analytics.AnalyticsTest
import app.login.AppLogin
import at.lansarix.android.app.MainActivityImpl
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppStart
import start.AppTestRunner

/**
 * A link tile of the home screen's supplier area goes through UrlOpener: sorted as a web link,
 * checked for reachability against the stub backend's own address, then handed to the browser.
 */
@RunWith(AppTestRunner::class)
class UrlOpenerTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun reachableTileLinkOpensInTheBrowser()
    {
        val activity = tapTileLinkingTo(backend.pingUrl)
        var intent: Intent? = null
        assertTrue(AppLogin.await { intent = shadowOf(activity).nextStartedActivity; intent != null })
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals(backend.pingUrl, intent!!.dataString)
    }

    /** A link whose check answers 404 opens nothing and tells the user so, also when a garbage collection runs while it is pending. */
    @Test
    fun unreachableTileLinkShowsTheErrorDialog()
    {
        val url = backend.pingUrl.replace("/ping", "/fehlt")
        val activity = tapTileLinkingTo(url)
        assertTrue(AppLogin.await { System.gc(); "Die Adresse ist zurzeit nicht erreichbar." in AppStart.texts(activity) })
        assertTrue(AppStart.texts(activity).toString(), "Sie verlassen die App" in AppStart.texts(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * A tile linking to the Wi-Fi router's own address is sorted as the gateway: it is reported as the
     * modem web GUI's feature_open, and the failed check names the router.
     */
    @Test
    @Config(instrumentedPackages = ["com.google.firebase.analytics"], shadows = [AnalyticsTest.Recorder::class])
    fun routerTileLinkIsReportedAsModemWebGui()
    {
        AnalyticsTest.Recorder.events.clear()
        val activity = tapTileLinkingTo("http://127.0.0.1", 0x0100007F)
        assertTrue(AppLogin.await { "Ihr Router ist nicht erreichbar. Bitte prüfen Sie die WLAN-Verbindung." in AppStart.texts(activity) })
        val event = AnalyticsTest.Recorder.events.last { it.first == "feature_open" }
        assertEquals("openmodemwebgui", event.second!!.getString("item_id"))
    }

    /**
     * Starts the app online on a phone with a browser, on a Wi-Fi whose router has [gateway] (none:
     * off Wi-Fi), and taps a supplier tile linking to [url].
     */
    private fun tapTileLinkingTo(url: String, gateway: Int = 0): MainActivityImpl
    {
        val app = RuntimeEnvironment.getApplication()
        val browser = ComponentName("com.example.browser", "com.example.browser.BrowserActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http") })
        }
        SupplierTileLink.publish("Strom sparen", "Tipps für den Alltag", url, gateway)
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        SupplierTileLink.tap(activity, "Strom sparen")
        return activity
    }
}
