package app.contracts2

import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** K4: on the contract list (home tile "Verträge") a card's "Details" opens that contract's prices and location. */
@RunWith(AppTestRunner::class)
class ContractDetailTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun detailsButtonOpensContract()
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        AppLogin.await { "Sie sind angemeldet." !in AppStart.texts(activity) && AppLogin.clickable(activity.window.decorView, "Verträge") != null }
        AppLogin.clickable(activity.window.decorView, "Verträge")!!.performClick()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("Strom Basis", "Gas Klassik")) })

        // the first card (sorted by energy type) is the gas contract; its "Details" opens the contract's detail screen
        AppLogin.clickable(activity.window.decorView, "Details")!!.performClick()

        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Vertragsdetails", "Gas Klassik", "Verbrauchsstelle", "Hauptstraße 1")) && "Strom Basis" !in AppStart.texts(activity) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
