package app.contracts2

import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** K1: the logged-in customer taps the home tile "Verträge" and sees the contract list from the stub backend. */
@RunWith(AppTestRunner::class)
class ContractListTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun contractTileOpensTheContractList()
    {
        val activity = AppStart.launch()
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        AppLogin.await { "Sie sind angemeldet." !in AppStart.texts(activity) && AppLogin.clickable(activity.window.decorView, "Verträge") != null }

        AppLogin.clickable(activity.window.decorView, "Verträge")!!.performClick()

        val shown = AppLogin.await { "Strom Basis" in AppStart.texts(activity) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
