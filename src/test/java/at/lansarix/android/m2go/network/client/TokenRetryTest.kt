package at.lansarix.android.m2go.network.client

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** Once the backend's login token has run out (code 110), the app logs in again and its request still gets its answer. */
@RunWith(AppTestRunner::class)
class TokenRetryTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun expiredTokenIsRenewedAndTheListLoads()
    {
        val activity = AppLogin.logInHome("Verträge")

        backend.expireTokens()
        AppLogin.clickable(activity.window.decorView, "Verträge")!!.performClick()

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).containsAll(listOf("Strom Basis", "Gas Klassik")) })
    }
}
