/*
 * Brings the supplier-area tests into the editor. open() seeds the Firestore collection "sbk" with
 * the tiles and an admins list, launches and logs in, and switches on edit mode. It waits at each
 * step until the view needed next is shown. action() then works the speed-dial menu, and
 * dialogView() gives the newest dialog's root for the search inside it. Every search is a
 * depth-first walk through the view tree in child order.
 */
package app.supplier

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import org.junit.Assert.assertTrue
import start.AppStart

/** The supplier area's editor as its tests reach it: an editor's login, the list's edit button and the speed-dial menu. */
object SupplierEditor
{
    // One collection reference that tests use both to seed documents and to read back what the app
    // wrote.
    val sbk = FirebaseFirestore.getInstance().collection("sbk")

    /** Starts the app with [cards] (one tile by default) and the admins document, logs in and opens the supplier area in edit mode. */
    fun open(cards: List<Map<String, Any>> = listOf(
        hashMapOf("id" to 1, "title" to "Strom sparen", "isSmall" to true, "openUrl" to "https://example.org/sparen", "icon" to "info"))): MainActivityImpl
    {
        // Written before launch, so the app finds the tiles when it starts. The default tile with
        // id 1 and icon "info" is the one the other supplier tests expect.
        sbk.document("current").set(hashMapOf("cards" to cards))
        // Listing AppLogin.USER in "admins" is what gives the logged-in test user the edit button.
        sbk.document("admins").set(hashMapOf("emails" to listOf(AppLogin.USER)))
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        AppLogin.await { AppLogin.loggedIn() && activity.findViewById<View>(R.id.home_navigation) != null }
        activity.findViewById<BottomNavigationView>(R.id.home_navigation)!!.selectedItemId = R.id.home_supplier_area
        // The edit button shows only after login and the switch to the supplier area, so this
        // waits for it before clicking.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { shown(activity.window.decorView, R.id.fab) != null })
        shown(activity.window.decorView, R.id.fab)!!.performClick()
        // Edit mode counts as on once a tile shows "Bearbeiten" and the speed-dial view fab_menu
        // is shown.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Bearbeiten" in AppStart.texts(activity) && shown(activity.window.decorView, R.id.fab_menu) != null })
        return activity
    }

    /** Opens the speed-dial menu and taps the action labelled [label]. */
    fun action(activity: MainActivityImpl, label: String)
    {
        (shown(activity.window.decorView, R.id.fab_menu) as SpeedDialView).mainFab.performClick()
        // The labels of the speed-dial actions appear only after the main button has opened the
        // menu.
        assertTrue(AppLogin.await { label in AppStart.texts(activity) })
        val text = find(activity.window.decorView) { it is TextView && it.text.toString() == label && it.isShown }!!
        // Walks up from the label text through its parents to the first FabWithLabelView and
        // clicks that view's own button, not the label.
        generateSequence(text) { it.parent as? View }.filterIsInstance<FabWithLabelView>().first().fab.performClick()
        AppStart.idle()
    }

    // The last DialogFragment in the manager's list; null when none is open or its dialog has not
    // been created yet.
    fun dialogView(activity: MainActivityImpl): View? =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.dialog?.window?.decorView

    private fun shown(view: View, id: Int): View? = find(view) { it.id == id && it.isShown }

    // Preorder: a view is tested before its children, so an outer match hides any inner one.
    private fun find(view: View, match: (View) -> Boolean): View? = when
    {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }
}
