package app.prefs

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import app.login.AppLogin
import at.lansarix.android.app.MainActivityImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/**
 * F12: a link tile of the home screen's supplier area goes through UrlOpener: sorted as a web link,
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

    /** A link whose check answers 404 opens nothing and tells the user so. */
    @Test
    fun unreachableTileLinkShowsTheErrorDialog()
    {
        val url = backend.pingUrl.replace("/ping", "/fehlt")
        val activity = tapTileLinkingTo(url)
        assertTrue(AppLogin.await { "Die Adresse ist zurzeit nicht erreichbar." in AppStart.texts(activity) })
        assertTrue(AppStart.texts(activity).toString(), "Sie verlassen die App" in AppStart.texts(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** Starts the app online on a phone off Wi-Fi with a browser, and taps a supplier tile linking to [url]. */
    private fun tapTileLinkingTo(url: String): MainActivityImpl
    {
        val app = RuntimeEnvironment.getApplication()
        val browser = ComponentName("com.example.browser", "com.example.browser.BrowserActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http") })
        }
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setDhcpInfo(DhcpInfo())
        FirebaseFirestore.getInstance().collection("sbk").document("current").set(hashMapOf("cards" to listOf(
            hashMapOf("id" to 1, "title" to "Strom sparen", "description" to "Tipps für den Alltag", "isSmall" to true, "openUrl" to url, "order" to 0))))
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        activity.findViewById<BottomNavigationView>(R.id.home_navigation)!!.selectedItemId = R.id.home_supplier_area
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Strom sparen") != null })
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, "Strom sparen")!!.performClick()
        return activity
    }
}
