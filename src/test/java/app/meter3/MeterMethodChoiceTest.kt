package app.meter3

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The report intro's start leads to the method choice: manual entry and photo, no voice without a speech recognizer. */
@RunWith(AppTestRunner::class)
class MeterMethodChoiceTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun introLeadsToMethodChoice()
    {
        val flow = MeterReportFlow(backend)
        flow.start()
        flow.closeTutorial()

        flow.shows("Wie möchten Sie den Zählerstand erfassen?", "Manuell eingeben", "Zähler fotografieren")
        assertFalse("Per Spracheingabe" in AppStart.texts(flow.activity))
    }
}
