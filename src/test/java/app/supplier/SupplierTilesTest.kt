/*
 * Checks that tiles stored in Firestore appear in the supplier area without a login. Firestore's
 * "sbk/current" document gets one tile before launch. After the ping result the test switches the
 * bottom navigation to the supplier area and waits until both the title and the description are
 * shown.
 */
package app.supplier

import app.login.AppLogin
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

/** The home screen's supplier area shows the link tiles stored in Firestore. */
@RunWith(AppTestRunner::class)
class SupplierTilesTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun supplierAreaShowsTilesFromFirestore()
    {
        // Written before launch, so the document is there when the app reads the tiles.
        FirebaseFirestore.getInstance().collection("sbk").document("current").set(hashMapOf("cards" to listOf(
            hashMapOf("id" to 1, "title" to "Strom sparen", "description" to "Tipps für den Alltag", "isSmall" to true, "openUrl" to "https://example.org/sparen", "order" to 0))))
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        // Setting selectedItemId switches the tab as a tap would.
        activity.findViewById<BottomNavigationView>(R.id.home_navigation)!!.selectedItemId = R.id.home_supplier_area

        // The description is checked too, so the test needs a tile that is drawn with its text and
        // not just titled.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("Strom sparen", "Tipps für den Alltag")) })
    }
}
