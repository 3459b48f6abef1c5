/*
 * Walks the report flow by hand to manual entry. It checks that the value screen shows today's
 * date in the DateFormats pattern, submits 18200 and waits for the stub backend to store it.
 */
package app.meter3

import app.list.DateFormats
import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner
import java.util.Date

/** A manual reading dated today is checked, validated with the server and stored there. */
@RunWith(AppTestRunner::class)
class MeterManualEntryTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun manualReadingIsSubmitted()
    {
        val flow = MeterReportFlow(backend)
        flow.start()
        flow.closeTutorial()
        flow.tap("Manuell eingeben")
        flow.shows("Zähler prüfen")
        flow.tap("Weiter")
        flow.shows("Zählerstand eingeben", DateFormats.dateFormat().format(Date()))
        flow.report().primaryInput!!.value = "18200"
        flow.tap("Übernehmen")

        // The backend keeps values as decimals, so the entered 18200 reads back as "18200.0".
        assertTrue(flow.readings().toString(), AppLogin.await { flow.readings().last() == "18200.0" })
        flow.shows("Zählerstände", "STR-1001")
    }
}
