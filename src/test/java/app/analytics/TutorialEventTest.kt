package app.analytics

import app.login.AppLogin
import app.meter3.MeterReportFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import start.AppStart
import start.AppTestRunner
import tutorial.TutorialFragment

/** A tutorial's analytics, sent as one list of events when the tutorial opens. */
@RunWith(AppTestRunner::class)
@Config(instrumentedPackages = ["com.google.firebase.analytics"], shadows = [AnalyticsTest.Recorder::class])
class TutorialEventTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    /**
     * The meter reading's first method screen opens its tutorial, whose events (merged into one list)
     * report its screen view and its begin under the meter report flow's id.
     */
    @Test
    fun meterTutorialReportsItsScreenAndBegin()
    {
        AnalyticsTest.Recorder.events.clear()
        val flow = MeterReportFlow(backend)
        flow.start()
        assertTrue(AppLogin.await { TutorialFragment.isShowing })
        val tutorial = AnalyticsTest.Recorder.events.filter { it.first == "screen_view" || it.first.startsWith("tutorial_") }
        assertEquals(listOf("screen_view", "tutorial_begin"), tutorial.map { it.first })
        assertEquals("m2go_meter_report", tutorial[1].second!!.getString("item_id"))
    }
}
