/*
 * Checks that an editor's edit button puts the supplier tiles into edit mode. Firestore is seeded
 * with one tile and an admins list that names the test user, and then the app is launched, logged
 * in and switched to the supplier area. The test first waits for the tile and a shown edit button,
 * with no "Bearbeiten" yet, and after the click waits until each tile shows "Bearbeiten" next to
 * its title.
 */
package app.supplier

import android.view.View
import android.view.ViewGroup
import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** A logged-in user's edit button on the supplier area opens the tiles in edit mode, each with "Bearbeiten". */
@RunWith(AppTestRunner::class)
class SupplierEditModeTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun editButtonShowsTilesInEditMode()
    {
        // Written before launch, so the document is already there when the app reads the tiles.
        FirebaseFirestore.getInstance().collection("sbk").document("current").set(hashMapOf("cards" to listOf(
            hashMapOf("id" to 1, "title" to "Strom sparen", "isSmall" to true, "openUrl" to "https://example.org/sparen", "order" to 0))))
        // the "admins" document lets logged-in users edit the tiles
        FirebaseFirestore.getInstance().collection("sbk").document("admins").set(hashMapOf("emails" to listOf(AppLogin.USER)))
        val activity = AppStart.launch()
        // Reports a successful ping to the connection monitor before the login starts.
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        // The login counts only once the session manager's state says it is logged in.
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        // The result is not asserted; this only waits for the bottom navigation to exist, so that
        // the next line's !! does not fail too early.
        AppLogin.await { AppLogin.loggedIn() && activity.findViewById<View>(R.id.home_navigation) != null }
        activity.findViewById<BottomNavigationView>(R.id.home_navigation)!!.selectedItemId = R.id.home_supplier_area
        // Both the tile's title and a shown edit button are needed before clicking.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Strom sparen" in AppStart.texts(activity) && shownFab(activity.window.decorView) != null })
        // Before edit mode no tile offers "Bearbeiten", so the later check shows a change that the
        // click caused.
        assertTrue("Bearbeiten" !in AppStart.texts(activity))

        shownFab(activity.window.decorView)!!.performClick()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("Strom sparen", "Bearbeiten")) })
    }

    // Returns the first shown view with id fab, depth-first, so a hidden view with the same id is
    // skipped.
    private fun shownFab(view: View): View? = when
    {
        view.id == R.id.fab && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownFab(view.getChildAt(it)) }
        else -> null
    }
}
