package app.downpayment2

import app.login.AppLogin
import app.worker.WorkStart
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** From the down-payment overview (home tile "Abschlag") the button "Liste" shows the period and the coming due dates. */
@RunWith(AppTestRunner::class)
class DownPaymentListTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun listButtonShowsComingPayments()
    {
        WorkStart.start() // the overview's reminder card reaches WorkManager
        val activity = AppLogin.openTile("Abschlag")

        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Liste") != null })

        AppLogin.clickable(activity.window.decorView, "Liste")!!.performClick()

        // the list card shows the period; "Mehr anzeigen" opens the due dates with their amounts
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "01.01.2026 bis 31.12.2026" in AppStart.texts(activity) && AppLogin.clickable(activity.window.decorView, "Mehr anzeigen") != null })
        AppLogin.clickable(activity.window.decorView, "Mehr anzeigen")!!.performClick()
        AppStart.idle()

        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), "Ihre nächsten Abschläge" in texts && texts.any { it.startsWith("Fällig am 15.03.2026") })
        assertFalse(texts.toString(), "Es ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut." in texts)
    }
}
