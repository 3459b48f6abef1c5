/*
 * Enters 30000 against the last reading 18125.0 and expects the warning dialog. Nothing may reach
 * the backend until "Trotzdem senden" is tapped.
 */
package app.meter3

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** A reading far above the expected value raises the local warning; "Trotzdem senden" sends it anyway. */
@RunWith(AppTestRunner::class)
class MeterReadingWarningTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun deviatingReadingWarnsAndIsSentOnContinue()
    {
        val flow = MeterReportFlow(backend)
        flow.start()
        flow.closeTutorial()
        flow.enterManually("30000")
        flow.tap("Übernehmen")

        flow.shows("Hinweis", "Bearbeiten", "Trotzdem senden")
        // While the warning is open, the last stored reading is still the old 18125.0.
        assertEquals("18125.0", flow.readings().last())
        flow.tap("Trotzdem senden")
        assertTrue(flow.readings().toString(), AppLogin.await { flow.readings().last() == "30000.0" })
    }
}
