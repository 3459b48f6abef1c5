package app.list

import androidx.fragment.app.DialogFragment
import app.login.AppLogin
import app.ui3.FragmentType
import at.lansarix.android.app.ApplicationImpl
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * Issue 7, L19: the backend's maintenance answer becomes the app's maintenance state: the screen
 * that asked shows the maintenance dialog, the session ends, and the dialog's OK leads home.
 */
@RunWith(AppTestRunner::class)
class MaintenanceStateTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun maintenanceAnswerShowsTheDialogEndsTheSessionAndLeadsHome()
    {
        val activity = AppLogin.openTile("Rechnungen")
        assertTrue(AppLogin.await { "Alle Rechnungen sind bezahlt." in AppStart.texts(activity) })
        activity.onBackPressed()
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Rechnungen") != null })

        backend.state.getAsJsonObject("maintenance").addProperty("active", true)
        AppLogin.clickable(activity.window.decorView, "Rechnungen")!!.performClick()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            AppStart.texts(activity).containsAll(listOf("Wartungsarbeiten", "Wegen Wartungsarbeiten stehen einige Funktionen derzeit nicht zur Verfügung."))
        })
        val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
        assertTrue(app.getMaintenanceRepository().stateSubject.value!!.isMaintenance)
        assertTrue(AppLogin.await { app.getCustomerSessionManager().getState()?.isLoggedIn == false })

        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .first { it.tag == "MaintenanceExceptionDialog" }
        AppLogin.clickable(dialog.dialog!!.window!!.decorView, "OK")!!.performClick()
        // home, whose user view tells of the maintenance
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            activity.fragmentNavigator.currentFragment is app.home.HomeFragment && activity.supportFragmentManager.fragments.none { it.tag == "MaintenanceExceptionDialog" }
        })
        assertFalse("Bezahlte Rechnungen" in AppStart.texts(activity))
        // the drawer's Feedback needs the session and no maintenance
        assertFalse(activity.drawer!!.getDrawerItem(FragmentType.FRAGMENT_FEEDBACK.id.toLong())!!.isEnabled)
    }
}
