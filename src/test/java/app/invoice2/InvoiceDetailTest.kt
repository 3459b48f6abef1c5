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

/** I2: from the invoice list (home tile "Rechnungen") the customer opens one invoice and sees its details. */
@RunWith(AppTestRunner::class)
class InvoiceDetailTest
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
    fun invoiceCardOpensItsDetail()
    {
        val activity = openInvoices()
        assertTrue(AppLogin.await { clickable(activity.window.decorView, "Februar 2025") != null })

        clickable(activity.window.decorView, "Februar 2025")!!.performClick()

        val shown = AppLogin.await { "Rechnungsnummer: R-2024-001" in AppStart.texts(activity) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
