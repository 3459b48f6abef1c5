package app.invoice2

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

/** I1: the logged-in customer opens the invoices from the home tile "Rechnungen". */
@RunWith(AppTestRunner::class)
class InvoiceListTest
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

    private fun openInvoices(): MainActivityImpl
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        AppLogin.await { "Sie sind angemeldet." !in AppStart.texts(activity) && clickable(activity.window.decorView, "Rechnungen") != null }
        clickable(activity.window.decorView, "Rechnungen")!!.performClick()
        return activity
    }

    @Test
    fun invoiceTileShowsPaidInvoicesByMonth()
    {
        val activity = openInvoices()

        // both invoices of customer 100001 are paid: the hero says so and the paid card lists them by due month
        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Alle Rechnungen sind bezahlt.", "Februar 2026", "812.40", "Februar 2025", "776.10")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
