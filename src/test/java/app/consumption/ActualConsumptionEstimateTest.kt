/*
 * Runs ActualConsumptionPath without a card, so the test stays on the calculation screen. It
 * checks that screen, its four labels and the estimate the application holds.
 */
package app.consumption

import app.core.BaseApplication
import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** A manual reading of the electricity meter loads the estimate, shown on the calculation screen with its detail cards. */
@RunWith(AppTestRunner::class)
class ActualConsumptionEstimateTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun manualReadingLoadsTheEstimate()
    {
        val activity = ActualConsumptionPath.openEstimate()
        // Polls until ActualConsumptionFragment2 is resumed, with the screen texts as the failure
        // message.
        assertTrue(AppStart.texts(activity).toString(),
            AppLogin.await { activity.supportFragmentManager.fragments.any { it is ActualConsumptionFragment2 && it.isResumed } })
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            AppStart.texts(activity).containsAll(listOf("Geschätzter Verbrauch", "Verbrauchsdetails", "Kostendetails", "Abschläge anpassen")) })
        // Reads the estimate from the application rather than from the screen. consumptionData
        // must hold a value, or !! throws, and its energy type must be electricity, the meter read
        // on the path.
        val estimate = (BaseApplication.instance as ApplicationImpl).getEstimatedConsumption().consumptionData.value!!
        assertEquals(app.meter2.EnergyType.ELECTRIC, estimate.energyType)
    }
}
