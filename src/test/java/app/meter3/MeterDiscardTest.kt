/*
 * Walks the report flow to manual entry with 18200, drops the connection just before sending, and
 * checks that the thank-you notice's "Fertig" leads to the discard question. It also checks that
 * "Ja" lands on the meter list. MeterReportFlow holds the activity and the stub backend for every
 * step, so its calls must follow the screens' order.
 */
package app.meter3

import app.worker.WorkStart
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** Offline, the stored reading's notice leads to the discard question; "Ja" leaves the flow for the meter list. */
@RunWith(AppTestRunner::class)
class MeterDiscardTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun discardDialogLeavesTheFlow()
    {
        val flow = MeterReportFlow(backend)
        flow.start()
        WorkStart.start()
        flow.closeTutorial()
        flow.enterManually("18200")
        // The ping fails only after the value is typed, so the earlier screens were reached online
        // and only the submit sees the app offline.
        ConnectionMonitor.getInstance().onPingResult("failed")
        flow.tap("Übernehmen")
        flow.shows("Vielen Dank", "Ihr Zählerstand ist bei uns eingegangen.")
        flow.tap("Fertig")
        flow.shows("Ablesung abbrechen", "Möchten Sie die Ablesung wirklich abbrechen? Ihre Eingaben gehen verloren.")
        flow.tap("Ja")
        flow.shows("Zählerstände", "STR-1001")
        // Once the list shows, the discard dialog must be gone and not merely hidden behind it.
        assertFalse("Ablesung abbrechen" in AppStart.texts(flow.activity))
    }
}
