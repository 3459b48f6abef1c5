/*
 * Edits the title of the one seeded tile and checks that the store still holds a single tile with
 * the same id. SupplierEditor.open logs in as an editor and turns on edit mode. "Bearbeiten" opens
 * the form filled with the tile's values. After "Speichern" the test waits for the wait dialog and
 * the form to close and for the new title to be listed.
 */
package app.supplier

import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner
import ui.form.BaseInputView

/** A tile's "Bearbeiten" opens its form filled in; the saved change replaces the tile in place. */
@RunWith(AppTestRunner::class)
class SupplierEditTileTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun editedTitleReplacesTheTile()
    {
        val activity = SupplierEditor.open()
        AppLogin.clickable(activity.window.decorView, "Bearbeiten")!!.performClick()
        // "Symbol entfernen" appears only on a form that already holds an icon, so this shows the
        // form was opened with the tile's icon.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Symbol entfernen" in AppStart.texts(activity) })
        val title = activity.findViewById<BaseInputView>(R.id.m2go_supplier_area_005_1_input_title)!!
        // The form is filled in from the seeded tile.
        assertEquals("Strom sparen", title.value)
        title.value = "Energie sparen"

        // Lets the changed input settle before "Speichern" is clicked.
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, "Speichern")!!.performClick()
        // The form must be closed, which the missing "Symbol entfernen" shows, and not only the
        // new title shown.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            "Bitte warten" !in AppStart.texts(activity) && "Energie sparen" in AppStart.texts(activity) && "Symbol entfernen" !in AppStart.texts(activity) })
        val tile = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore().itemsSubject.value!!.data.single()
        // single() together with the kept id 1 shows that the edit replaced the tile and did not
        // add a second one.
        assertEquals(listOf(1, "Energie sparen"), listOf(tile.id, tile.title))
        // The seeded icon "info" survives an edit that changed only the title.
        assertTrue(tile.icon != null)
    }
}
