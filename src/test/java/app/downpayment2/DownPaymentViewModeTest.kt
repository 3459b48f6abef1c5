package app.downpayment2

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.login.AppLogin
import app.worker.WorkStart
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import start.AppStart
import start.AppTestRunner

/**
 * On the change screen (home tile "Abschlag", "Prüfen und ändern", "Anpassen") the total card's
 * menu switches from the extended view (one card per part) to the simple view, which is kept.
 */
@RunWith(AppTestRunner::class)
class DownPaymentViewModeTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun shown(view: View, id: Int): List<View> = when
    {
        !view.isShown -> emptyList()
        view.id == id -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it), id) }
        else -> emptyList()
    }

    @Test
    fun menuSwitchesToSimpleView()
    {
        WorkStart.start() // the overview's reminder card reaches WorkManager
        val activity = AppLogin.openTile("Abschlag")
        val root = activity.window.decorView
        assertTrue(AppLogin.await { AppLogin.clickable(root, "Prüfen und ändern") != null })
        AppLogin.clickable(root, "Prüfen und ändern")!!.performClick()
        assertTrue(AppLogin.await { AppLogin.clickable(root, "Anpassen") != null })
        SystemClock.sleep(600)
        AppLogin.clickable(root, "Anpassen")!!.performClick()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { shown(root, R.id.card_menu).isNotEmpty() && "Teilabschlag Erdgas" in AppStart.texts(activity) })

        shown(root, R.id.card_menu).first().performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        AppStart.idle()
        val dialog = { activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { d ->
            d.dialog?.window?.decorView?.let { AppLogin.clickable(it, "Einfache Ansicht") } != null } }
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { dialog() != null })
        AppLogin.clickable(dialog()!!.dialog!!.window!!.decorView, "Einfache Ansicht")!!.performClick()
        AppStart.idle()

        // the part cards are gone, the total has its own stepper and the "more" button; the mode is kept for the next visit
        assertTrue(AppStart.texts(activity).toString(), "Teilabschlag Erdgas" !in AppStart.texts(activity) && "Mehr anzeigen" in AppStart.texts(activity))
        assertEquals(1, shown(root, R.id.plus).size)
        assertFalse(AppStart.texts(activity).toString(), "Es ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut." in AppStart.texts(activity))
        assertEquals(ViewMode.Simple, (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getDownPaymentRepository().viewMode)

        // the change in the simple view: a total beyond the setup's +50 % is refused, naming the limit; nothing is sent
        val total = { shown(root, R.id.editable_sum).single() as TextView }
        val amount = { backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("down_payments")[0].asJsonObject }
        total().text = "200"
        activity.findViewById<View>(R.id.centerButton)!!.performClick()
        AppStart.idle()
        assertEquals("Der Betrag darf 142 € nicht überschreiten.", ShadowToast.getTextOfLatestToast())
        assertEquals("142", total().text.toString())

        // "95,50" typed (the comma separates the cents) and the field left: 95.50 €, shown as 95
        total().requestFocus()
        total().text = "95,50"
        total().clearFocus()
        AppStart.idle()
        assertEquals("95", total().text.toString())

        // one "+" from 95 € shows 96 €, which is saved on the server and shown in the overview
        shown(root, R.id.plus).single().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shown(root, R.id.plus).single().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        AppStart.idle()
        assertEquals("96", total().text.toString())
        assertEquals("false", amount().get("is_temporary").asString)
        activity.findViewById<View>(R.id.centerButton)!!.performClick()
        val confirm = { activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { d ->
            d.dialog?.window?.decorView?.let { AppLogin.clickable(it, "Bestätigen") } != null } }
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { confirm() != null })
        AppLogin.clickable(confirm()!!.dialog!!.window!!.decorView, "Bestätigen")!!.performClick()
        assertTrue(AppLogin.await { amount().get("is_temporary").asString == "true" })
        assertEquals("96.00", amount().get("original_value").asString)
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.idle()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "96,00 €" in AppStart.texts(activity) })
    }
}
