package app.list

import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * The maintenance probe: "Meine Daten" asks the account setup for the maintenance state
 * (MaintenanceRepository.fetchMaintenanceState); a maintenance answer, which the request turns into
 * an error, reads as maintenance and shows the maintenance dialog.
 */
@RunWith(AppTestRunner::class)
class MaintenanceProbeTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun userDataProbeReadsTheMaintenanceAnswer()
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { app.getCustomerSessionManager().getState()?.isLoggedIn == true })
        assertTrue(AppLogin.await { "Anmelden" !in AppStart.texts(activity) && AppLogin.clickable(activity.window.decorView, "Meine Daten") != null })

        backend.state.getAsJsonObject("maintenance").addProperty("active", true)
        AppLogin.clickable(activity.window.decorView, "Meine Daten")!!.performClick()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            AppStart.texts(activity).containsAll(listOf("Persönliche Daten", "Wartungsarbeiten", "Wegen Wartungsarbeiten stehen einige Funktionen derzeit nicht zur Verfügung."))
        })
        assertTrue(app.getMaintenanceRepository().stateSubject.value!!.isMaintenance)
    }
}
