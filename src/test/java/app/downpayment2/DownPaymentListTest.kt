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

/** D2: from the down-payment overview (home tile "Abschlag") the button "Liste" shows the period and the coming due dates. */
@RunWith(AppTestRunner::class)
class DownPaymentListTest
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
    fun listButtonShowsComingPayments()
    {
        val activity = openDownPayments()

        assertTrue(AppLogin.await { clickable(activity.window.decorView, "Liste") != null })

        clickable(activity.window.decorView, "Liste")!!.performClick()

        // the list card shows the period; "Mehr anzeigen" opens the due dates with their amounts
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "01.01.2026 bis 31.12.2026" in AppStart.texts(activity) && clickable(activity.window.decorView, "Mehr anzeigen") != null })
        clickable(activity.window.decorView, "Mehr anzeigen")!!.performClick()
        AppStart.idle()

        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), "Ihre nächsten Abschläge" in texts && texts.any { it.startsWith("Fällig am 15.03.2026") })
    }
}
