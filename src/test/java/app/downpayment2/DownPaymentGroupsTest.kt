package app.downpayment2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** I1: the logged-in customer opens the invoices from the home tile "Abschlag". */
@RunWith(AppTestRunner::class)
class DownPaymentGroupsTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun clickable(view: View, text: String): View? = when
    {
        view is TextView && view.text.toString() == text && view.isShown ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it), text) }
        else -> null
    }

    private fun openDownPayments(): MainActivityImpl
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        AppLogin.await { "Sie sind angemeldet." !in AppStart.texts(activity) && clickable(activity.window.decorView, "Abschlag") != null }
        clickable(activity.window.decorView, "Abschlag")!!.performClick()
        return activity
    }

    @Test
    fun downPaymentTileShowsTheGroupCard()
    {
        val activity = openDownPayments()

        // one card for the customer's down-payment group with the next amount, its parts and the two buttons
        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Zeitraum 01.01.2026 bis 31.12.2026", "95,00 €", "Teilabschlag Strom", "60,00 €", "Liste", "Prüfen und ändern")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
