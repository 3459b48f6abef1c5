package app.jaltanex

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The logged-in customer opens the payment-slip list from the home tile "Zahlscheine". */
@RunWith(AppTestRunner::class)
class PaymentSlipListTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun walletTileShowsOpenSlip()
    {
        val activity = AppLogin.openTile("Zahlscheine")

        // the customer's open slip with its amount, under the "only open" filter the list starts with
        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Nur offene Zahlscheine", "120,00 €")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
        // the first request, sent before the filter has a customer, is answered too (no error 201)
        assertFalse(AppStart.texts(activity).toString(), AppStart.texts(activity).any { "Kundennummer unbekannt" in it })
    }
}
