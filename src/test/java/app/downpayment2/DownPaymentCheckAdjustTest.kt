package app.downpayment2

import app.login.AppLogin
import app.worker.WorkStart
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * The check's "does not fit" branch: customer 100002's next down payment is still to come and its
 * electricity part (60 €) lies far below the estimate of its meter, so the check advises to adjust
 * it and shows the recommended amount next to the current one.
 */
@RunWith(AppTestRunner::class)
class DownPaymentCheckAdjustTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun checkAdvisesToAdjustADownPaymentBelowTheEstimate()
    {
        WorkStart.start()
        backend.state.getAsJsonArray("customers")[1].asJsonObject.addProperty("terms_confirmed", "true")
        val activity = AppLogin.openTile("Abschlag", "karl.huber@example.org", "Wasser2026!")
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Prüfen und ändern") != null })

        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, "Prüfen und ändern")!!.performClick()

        // 2025's electricity of meter M4: 3596 kWh at 0,32 € is 95,89 € a month, outside 60 € ± 15 %
        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf(
            "Ihr Abschlag weicht von unserer Empfehlung ab. Passen Sie ihn an, um eine Nachzahlung zu vermeiden.",
            "Teilabschlag Strom", "Aktueller Abschlag: 60,00 €", "Empfohlener Abschlag: 95,89 €")) }
        assertTrue(AppStart.texts(activity).toString(), shown && "Ihr Abschlag passt zu Ihrem Verbrauch." !in AppStart.texts(activity))
    }
}
