/*
 * Opens the invoice list through the home tile, waits for the card labelled with its due month
 * "Februar 2025", clicks it and expects the detail to show invoice number R-2024-001.
 */
package app.invoice2

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** From the invoice list (home tile "Rechnungen") the customer opens one invoice and sees its details. */
@RunWith(AppTestRunner::class)
class InvoiceDetailTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun invoiceCardOpensItsDetail()
    {
        val activity = AppLogin.openTile("Rechnungen")
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Februar 2025") != null })

        AppLogin.clickable(activity.window.decorView, "Februar 2025")!!.performClick()

        val shown = AppLogin.await { "Rechnungsnummer: R-2024-001" in AppStart.texts(activity) }
        // The screen's texts are the failure message, so a failed wait shows what was displayed
        // instead.
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
