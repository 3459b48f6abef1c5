/*
 * Runs the registration from the login screen's register link to its first form screen, then picks
 * the exit menu item and expects the login screen's email field to be showing again.
 */
package registration

import android.view.View
import android.view.Window
import app.list.FragmentId
import app.login.AppLogin
import app.login.Screens
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.fakes.RoboMenuItem
import start.AppStart
import start.AppTestRunner

/** The registration's close menu cancels it and returns to the screen it was started from. */
@RunWith(AppTestRunner::class)
class RegistrationCancelTest
{
    // JUnit creates a new instance for each test method, so each test starts its own backend from
    // the starting data and stops it in stop().
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun closeMenuCancelsTheRegistration()
    {
        val activity = AppStart.launch()
        Screens.online(activity)
        activity.onDrawerItemSelected(FragmentId.FRAGMENT_M2GO_LOGIN.id.toLong())
        AppStart.idle()
        Screens.clickLink(activity, "feature://REGISTER")
        assertTrue(Screens.click(Screens.screen(activity), "Registrierung starten"))
        assertTrue(AppLogin.await { activity.findViewById<View>(R.id.m2go_registration_005_1_customer_number) != null })

        // The exit arrives as an options-panel selection of a fake menu item carrying
        // R.id.action_exit, the way the framework reports an options menu tap.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.action_exit))
        AppStart.idle()
        // The message lists the visible texts, so a failure shows which screen was reached
        // instead.
        assertTrue(AppStart.texts(activity).toString(), activity.findViewById<View>(R.id.m2go_login_004_1_email)?.isShown == true)
    }
}
