package app.consumption

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** A5: the estimate's card "Abschläge anpassen" opens the monthly down payments with their change button. */
@RunWith(AppTestRunner::class)
class ActualConsumptionDownPaymentTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun downPaymentsOpenWithTheirChangeButton()
    {
        val activity = ActualConsumptionPath.openEstimate("Abschläge anpassen")
        assertTrue(ActualConsumptionPath.resumed(activity, ActualConsumptionFragment4::class.java))
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Abschlag ändern" in AppStart.texts(activity) })
    }
}
