/*
 * Drives logout through the UI and uses the login form's e-mail field as the marker: it is absent
 * on the account screen and shown again once logout completes.
 */
package app.login

import android.view.View
import app.list.FragmentId
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The logged-in customer opens "Mein Konto" from the drawer and logs out; the login screen takes its place. */
@RunWith(AppTestRunner::class)
class LogoutTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun loggedInCustomerLogsOutFromTheAccountScreen()
    {
        val activity = AppStart.launch()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { AppLogin.loggedIn() })

        activity.onDrawerItemSelected(FragmentId.FRAGMENT_M2GO_LOGOUT.id.toLong())
        AppStart.idle()
        // Proves the login form is gone before logout, so the final wait cannot pass on a screen
        // that never changed.
        assertTrue(activity.findViewById<View>(R.id.m2go_login_004_1_email) == null)
        activity.findViewById<View>(R.id.btn_logout)!!.performClick()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { activity.findViewById<View>(R.id.m2go_login_004_1_email)?.isShown == true })
    }
}
