/*
 * Seeds a custom card into Firestore, launches the app, reports a successful ping and logs in,
 * then taps the share icon and reads the screen's texts. Login is awaited on both the session
 * manager and AppLogin before the icon is looked for. The main looper is idled before the click so
 * that pending work has run.
 */
package at.lansarix.android.m2go.domain.features.user.fragments.login

import android.view.View
import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import com.google.firebase.firestore.FirebaseFirestore
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * The share icon of the home screen's user view opens the user's display code, the user's
 * cards shown without their edit button.
 */
@RunWith(AppTestRunner::class)
class DisplayCodeTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun shareIconShowsTheDisplayCode()
    {
        // Written before launch; its title, "Kundenkarte", is the text the display code is later
        // expected to show.
        FirebaseFirestore.getInstance().collection("sbk").document("custom_cards").set(hashMapOf("cards" to listOf(
            hashMapOf("id" to 1L, "title" to "Kundenkarte", "openUrl" to "https://example.org/karte"))))
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true && AppLogin.loggedIn() })
        assertTrue(AppLogin.await { activity.findViewById<View>(R.id.share)?.isShown == true })

        AppStart.idle()
        activity.findViewById<View>(R.id.share)!!.performClick()

        // The screen's texts are the failure message, so a failed wait shows what was on screen.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("Anzeigecode", "Kundenkarte")) })
        // Checked once, right after the wait: the edit label "Bearbeiten" must not be among the
        // texts.
        assertFalse(AppStart.texts(activity).toString(), "Bearbeiten" in AppStart.texts(activity))
    }
}
