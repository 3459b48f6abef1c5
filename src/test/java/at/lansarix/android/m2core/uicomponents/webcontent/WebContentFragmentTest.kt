/*
 * Launches the app fresh and waits for the connection monitor's first state. It advances
 * main-looper time so the consent dialog appears, then follows the dialog's privacy link. The test
 * then finds the privacy dialog and the web viewer fragment in its child fragment manager. Through
 * Robolectric's shadow WebView, it checks that the bundled privacy page was loaded and that its
 * title is shown.
 */
package at.lansarix.android.m2core.uicomponents.webcontent

import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import app.login.AppLogin
import connection.ConnectionMonitor
import connection.ConnectionState
import consent.ConsentDialogFragment
import consent.PrivacyPolicyDialogFragment
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner
import java.time.Duration

/** The in-app web viewer, as the first start's consent dialog opens it for the privacy statement. */
@RunWith(AppTestRunner::class)
class WebContentFragmentTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun consentLinkShowsThePrivacyStatementInTheViewer()
    {
        val activity = AppStart.launch()
        // the first connection state (the ping's answer, on a background thread) starts the check
        AppLogin.await { ConnectionMonitor.getInstance().state != ConnectionState.PENDING }
        // Advances the paused main looper's clock by three seconds, so delayed posts such as the
        // consent dialog's get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // single() fails unless exactly one consent dialog fragment is attached at this point.
        val consent = activity.supportFragmentManager.fragments.filterIsInstance<ConsentDialogFragment>().single()
        AppLogin.clickable(consent.dialog!!.window!!.decorView, "Zur Datenschutzerklärung")!!.performClick()
        AppStart.idle()

        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<PrivacyPolicyDialogFragment>().single()
        val viewer = dialog.childFragmentManager.fragments.filterIsInstance<WebContentFragment>().single()
        // The WebView sits inside the viewer fragment nested in the dialog, so it is looked up
        // through the viewer's own view.
        val web = viewer.requireView().findViewById<WebView>(R.id.webView)
        // lastLoadedUrl records the last URL passed to loadUrl, because Robolectric does not
        // render the page.
        assertEquals("file:///android_asset/datenschutz.html", shadowOf(web).lastLoadedUrl)
        assertTrue(AppStart.texts(activity).toString(), "Datenschutzerklärung" in AppStart.texts(activity))
    }
}
