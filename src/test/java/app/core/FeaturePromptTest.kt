package app.core

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import app.login.AppLogin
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
 * A home tile tapped while logged out shows the precondition's message; once the user has
 * logged in, the app opens the feature that was asked for, and back from it returns home.
 */
@RunWith(AppTestRunner::class)
class FeaturePromptTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun tileTappedLoggedOutAsksForTheLoginAndOpensAfterIt()
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        AppLogin.await { AppLogin.clickable(activity.window.decorView, "Rechnungen") != null }
        AppLogin.clickable(activity.window.decorView, "Rechnungen")!!.performClick()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            AppStart.texts(activity).containsAll(listOf("Anmeldung erforderlich", "Bitte melden Sie sich an, um diese Funktion zu nutzen."))
        })
        val prompt = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .first { AppLogin.clickable(it.dialog!!.window!!.decorView, "Ok") != null }
        AppLogin.clickable(prompt.dialog!!.window!!.decorView, "Ok")!!.performClick()
        AppStart.idle()
        assertFalse(AppStart.texts(activity).toString(), "Anmeldung erforderlich" in AppStart.texts(activity))

        AppLogin.logIn(activity)

        // the invoices of customer 100001 open in place of the home screen
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            AppStart.texts(activity).containsAll(listOf("Alle Rechnungen sind bezahlt.", "812.40")) && "Verbrauch" !in AppStart.texts(activity)
        })

        // back from the feature returns home, not to the login screen under it
        assertTrue(AppLogin.await { AppLogin.loggedIn() && "Bitte warten" !in AppStart.texts(activity) })
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            AppLogin.clickable(activity.window.decorView, "Rechnungen") != null && "Alle Rechnungen sind bezahlt." !in AppStart.texts(activity)
        })
        assertTrue(activity.findViewById<View>(R.id.m2go_login_004_1_email)?.isShown != true)
    }
}
