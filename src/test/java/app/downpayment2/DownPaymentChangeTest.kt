package app.downpayment2

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.login.AppLogin
import app.worker.WorkStart
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import start.AppStart
import start.AppTestRunner

/**
 * From the check screen (home tile "Abschlag", "Prüfen und ändern", "Anpassen") the customer
 * raises the gas part to its upper limit (the total follows), saves, confirms the due date, and the server
 * holds the new part and total.
 */
@RunWith(AppTestRunner::class)
class DownPaymentChangeTest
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

    private fun tap(view: View)
    {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    /** Taps the first part's [button] until the app answers with a toast; returns its text. */
    private fun tapToLimit(root: View, button: Int): String?
    {
        ShadowToast.reset()
        repeat(40) { if (ShadowToast.shownToastCount() == 0) { tap(shown(root, button).first()); AppStart.idle() } }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun raisedTotalIsSavedOnTheServer()
    {
        // the overview's reminder card reaches WorkManager, which the manifest's startup provider sets up
        WorkStart.start()
        val activity = AppLogin.openTile("Abschlag")
        val root = activity.window.decorView
        assertTrue(AppLogin.await { AppLogin.clickable(root, "Prüfen und ändern") != null })
        AppLogin.clickable(root, "Prüfen und ändern")!!.performClick()
        assertTrue(AppLogin.await { AppLogin.clickable(root, "Anpassen") != null })
        SystemClock.sleep(600)
        AppLogin.clickable(root, "Anpassen")!!.performClick()

        // extended mode: the first part card (Erdgas, 35 €) steps down to the setup's -20 % (28 €) and up to its +50 % (52 €),
        // each limit named when reached; the total shows 112 €
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { shown(root, R.id.plus).isNotEmpty() })
        assertEquals("Der Betrag darf 28 € nicht unterschreiten.", tapToLimit(root, R.id.minus))
        assertEquals("Der Betrag darf 52 € nicht überschreiten.", tapToLimit(root, R.id.plus))
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("112 €", "52.0")))
        activity.findViewById<View>(R.id.centerButton)!!.performClick()

        // the confirmation names the due date; it is the newest dialog with "Bestätigen"
        val dialog = { activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull { d ->
            d.dialog?.window?.decorView?.let { AppLogin.clickable(it, "Bestätigen") } != null }
            ?.takeIf { "Möchten Sie den Abschlag ab dem 15.03.2026 wirklich ändern?" in AppStart.texts(activity) } }
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { dialog() != null })
        AppLogin.clickable(dialog()!!.dialog!!.window!!.decorView, "Bestätigen")!!.performClick()

        val amount = { backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("down_payments")[0].asJsonObject }
        AppLogin.await { amount().get("is_temporary").asString == "true" }
        assertEquals("112.00", amount().get("original_value").asString)
        assertEquals("52.00", amount().getAsJsonArray("partial_amounts")[1].asJsonObject.get("original_value").asString)
        assertFalse(AppStart.texts(activity).toString(), "Es ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut." in AppStart.texts(activity))
    }
}
