package app.meter3

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner
import tutorial.TutorialFragment

/** The electricity meter's method screen opens with the electricity tutorial once; its menu item shows it again. */
@RunWith(AppTestRunner::class)
class MeterTutorialTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun methodScreenShowsMeterTutorialOnce()
    {
        val flow = MeterReportFlow(backend)
        flow.start()

        flow.shows("Stromzähler ablesen", "Lesen Sie den Stand des Stromzählers ohne Nachkommastellen ab.")
        flow.closeTutorial()
        flow.enterManually("18200")
        assertFalse(TutorialFragment.isShowing)
        flow.tap("Anleitung")
        flow.shows("Einführung", "Stromzähler ablesen", "Zweitarifzähler")
    }
}
