/*
 * Opens the estimate's consumption detail through ActualConsumptionPath. It checks that
 * ActualConsumptionFragment3 resumes and lists the electricity meter without the gas meter.
 */
package app.consumption

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The estimate's card "Verbrauchsdetails" opens its consumption detail with the meter whose medium the estimate holds. */
@RunWith(AppTestRunner::class)
class ActualConsumptionDetailTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun consumptionDetailShowsTheEstimatedMeter()
    {
        val activity = ActualConsumptionPath.openEstimate("Verbrauchsdetails")
        assertTrue(ActualConsumptionPath.resumed(activity, ActualConsumptionFragment3::class.java))
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "STR-1001" in AppStart.texts(activity) })
        // Checked once, not awaited: STR-1001 is already shown, so the list has loaded and a
        // missing gas meter is final.
        assertTrue(AppStart.texts(activity).toString(), "GAS-2001" !in AppStart.texts(activity))
    }
}
