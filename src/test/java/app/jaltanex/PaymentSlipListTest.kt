package app.jaltanex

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

/** D1: the logged-in customer opens the down-payment overview from the home tile "Zahlscheine". */
@RunWith(AppTestRunner::class)
class PaymentSlipListTest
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

    private fun openSlips(): MainActivityImpl
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        AppLogin.await { "Sie sind angemeldet." !in AppStart.texts(activity) && clickable(activity.window.decorView, "Zahlscheine") != null }
        clickable(activity.window.decorView, "Zahlscheine")!!.performClick()
        return activity
    }

    @Test
    fun walletTileShowsOpenSlip()
    {
        val activity = openSlips()

        // the customer's open slip with its amount, under the "only open" filter the list starts with
        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Nur offene Zahlscheine", "120,00 €")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
