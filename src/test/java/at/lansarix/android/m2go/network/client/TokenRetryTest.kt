package at.lansarix.android.m2go.network.client

import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** Issue 7: once the backend's login token has run out (code 110), the app logs in again and its request still gets its answer. */
@RunWith(AppTestRunner::class)
class TokenRetryTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun expiredTokenIsRenewedAndTheListLoads()
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        AppLogin.await { "Sie sind angemeldet." !in AppStart.texts(activity) && AppLogin.clickable(activity.window.decorView, "Verträge") != null }

        backend.expireTokens()
        AppLogin.clickable(activity.window.decorView, "Verträge")!!.performClick()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("Strom Basis", "Gas Klassik")) })
    }
}
