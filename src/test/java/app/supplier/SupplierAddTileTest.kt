/*
 * Adds a small tile through the supplier editor and checks it both on screen and in the tile
 * store. SupplierEditor.open seeds one tile, logs in as an editor and switches the list to edit
 * mode. The speed-dial action opens the form, and the title and URL fields are set directly. An
 * icon is picked from the dialog's grid and confirmed with OK. After "Speichern" the test waits
 * until the wait dialog is gone and both the seeded tile and the new one are listed.
 */
package app.supplier

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner
import ui.form.BaseInputView

/** A new tile from the supplier area's editor. */
@RunWith(AppTestRunner::class)
class SupplierAddTileTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    /** "Kleine Kachel" opens the form; with title, URL and a picked icon the new tile joins the list. */
    @Test
    fun smallTileWithPickedIconJoinsTheList()
    {
        val activity = SupplierEditor.open()
        SupplierEditor.action(activity, "Kleine Kachel")
        // "Symbol hinzufügen" is on the form, so its appearance shows that the form has opened.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Symbol hinzufügen" in AppStart.texts(activity) })
        activity.findViewById<BaseInputView>(R.id.m2go_supplier_area_005_1_input_title)!!.value = "Zählerstand melden"
        activity.findViewById<BaseInputView>(R.id.m2go_supplier_area_005_1_input_url)!!.value = "https://example.org/zaehler"

        AppLogin.clickable(activity.window.decorView, "Symbol hinzufügen")!!.performClick()
        // The icon dialog's grid fills only after layout, so this waits until it has at least one
        // child. A missing dialog or grid counts as 0.
        assertTrue(AppLogin.await { SupplierEditor.dialogView(activity)?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0 > 0 })
        // The first icon in the grid is picked; which icon it is does not matter, only that one is
        // set.
        SupplierEditor.dialogView(activity)!!.findViewById<RecyclerView>(R.id.recycler_view)!!.getChildAt(0).findViewById<View>(R.id.image_view)!!.performClick()
        AppStart.idle()
        AppLogin.clickable(SupplierEditor.dialogView(activity)!!, "OK")!!.performClick()
        AppStart.idle()
        // The add label being replaced by "Symbol entfernen" shows that the form accepted the
        // picked icon.
        assertTrue(AppStart.texts(activity).toString(), "Symbol entfernen" in AppStart.texts(activity))
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, "Speichern")!!.performClick()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            "Bitte warten" !in AppStart.texts(activity) && AppStart.texts(activity).containsAll(listOf("Strom sparen", "Zählerstand melden")) })
        // single fails if no tile, or more than one tile, has this title, so a double save is
        // caught too.
        val added = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().itemsSubject.value!!.data.single { it.title == "Zählerstand melden" }
        assertTrue(added.isSmall && added.icon != null)
    }
}
