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

/** The logged-in customer opens the down-payment overview from the home tile "Abschlag". */
@RunWith(AppTestRunner::class)
class DownPaymentGroupsTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun downPaymentTileShowsTheGroupCard()
    {
        WorkStart.start() // the overview's reminder card reaches WorkManager
        val activity = AppLogin.openTile("Abschlag")

        // one card for the customer's down-payment group with the next amount, its parts and the two buttons
        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Zeitraum 01.01.2026 bis 31.12.2026", "95,00 €", "Teilabschlag Strom", "60,00 €", "Liste", "Prüfen und ändern")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
        assertFalse(AppStart.texts(activity).toString(), "Es ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut." in AppStart.texts(activity))
    }
}
