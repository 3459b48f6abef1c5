/*
 * Runs ActualConsumptionPath to the estimate and taps the card "Kostendetails". It then waits for
 * ActualConsumptionSummaryFragment to resume and for the estimated-consumption label to show. The
 * stub backend is stopped after the test.
 */
package app.consumption

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The estimate's card "Kostendetails" opens its cost detail with the estimated consumption. */
@RunWith(AppTestRunner::class)
class ActualConsumptionCostDetailTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun costDetailShowsTheEstimate()
    {
        val activity = ActualConsumptionPath.openEstimate("Kostendetails")
        assertTrue(ActualConsumptionPath.resumed(activity, ActualConsumptionSummaryFragment::class.java))
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Geschätzter Verbrauch" in AppStart.texts(activity) })
    }
}
