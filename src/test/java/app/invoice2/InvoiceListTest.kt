package app.invoice2

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The logged-in customer opens the invoices from the home tile "Rechnungen". */
@RunWith(AppTestRunner::class)
class InvoiceListTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun invoiceTileShowsPaidInvoicesByMonth()
    {
        val activity = AppLogin.openTile("Rechnungen")

        // both invoices of customer 100001 are paid: the hero says so and the paid card lists them by due month
        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Alle Rechnungen sind bezahlt.", "Februar 2026", "812.40", "Februar 2025", "776.10")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
