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

/** From the down-payment overview (home tile "Abschlag") "Prüfen und ändern" compares the down payment with the estimated consumption. */
@RunWith(AppTestRunner::class)
class DownPaymentCheckTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun checkButtonShowsTheComparison()
    {
        // the overview's reminder card reaches WorkManager, which the manifest's startup provider sets up
        WorkStart.start()
        val activity = AppLogin.openTile("Abschlag")
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Prüfen und ändern") != null })

        AppLogin.clickable(activity.window.decorView, "Prüfen und ändern")!!.performClick()

        // the check card: the verdict against the estimated consumption, the parts and "Anpassen" to change them
        val shown = AppLogin.await { AppLogin.clickable(activity.window.decorView, "Anpassen") != null &&
            AppStart.texts(activity).containsAll(listOf("Ihr Abschlag passt zu Ihrem Verbrauch.", "Teilabschlag Erdgas", "35,00 €", "Teilabschlag Strom", "60,00 €")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
        assertFalse(AppStart.texts(activity).toString(), "Es ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut." in AppStart.texts(activity))

        // back: the overview again, with no error dialog
        activity.onBackPressed()
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Prüfen und ändern") != null })
        assertFalse(AppStart.texts(activity).toString(), AppLogin.await(3000) { "Es ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut." in AppStart.texts(activity) })
    }
}
