package app.list

import androidx.fragment.app.DialogFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.auth.LoginCredentials
import app.login.AppLogin
import app.ui3.FragmentType
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.util.ReflectionHelpers
import start.AppStart
import start.AppTestRunner

/**
 * The backend's maintenance answer becomes the app's maintenance state: the screen
 * that asked shows the maintenance dialog, the session ends, and the dialog's OK leads home. Once
 * the backend is back, the home screen's refresh ends the maintenance state: the kept login logs in
 * again and the feature asked for meanwhile opens.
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
        val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
        // the login kept as "Angemeldet bleiben" stores it
        app.getCustomerSessionManager().saveAutoLogin(app, LoginCredentials(AppLogin.USER, AppLogin.PASSWORD), null)
        assertTrue(AppLogin.await { "Alle Rechnungen sind bezahlt." in AppStart.texts(activity) })
        activity.onBackPressed()
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Rechnungen") != null })

        backend.state.getAsJsonObject("maintenance").addProperty("active", true)
        AppLogin.clickable(activity.window.decorView, "Rechnungen")!!.performClick()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            AppStart.texts(activity).containsAll(listOf("Wartungsarbeiten", "Wegen Wartungsarbeiten stehen einige Funktionen derzeit nicht zur Verfügung."))
        })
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

        // the invoices asked for meanwhile; the backend back, the home screen is pulled to refresh
        AppLogin.clickable(activity.window.decorView, "Rechnungen")!!.performClick()
        AppStart.idle()
        backend.state.getAsJsonObject("maintenance").addProperty("active", false)
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
        refresh.isRefreshing = true
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Alle Rechnungen sind bezahlt." in AppStart.texts(activity) })
        assertFalse(app.getMaintenanceRepository().stateSubject.value!!.isMaintenance)
    }
}
