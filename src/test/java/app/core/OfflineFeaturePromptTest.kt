package app.core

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
 * The feature prompt's offline branch: a home tile tapped while logged in but offline names the missing connection
 * (the session the user has does not hide it), and the feature opens once the app is online again.
 */
@RunWith(AppTestRunner::class)
class OfflineFeaturePromptTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun tileTappedOfflineSaysSoAndOpensOnceOnline()
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        AppLogin.logIn(activity)
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true })
        assertTrue(AppLogin.await { "Anmelden" !in AppStart.texts(activity) && AppLogin.clickable(activity.window.decorView, "Rechnungen") != null })

        ConnectionMonitor.getInstance().onPingResult("failed")
        AppStart.idle()
        AppLogin.clickable(activity.window.decorView, "Rechnungen")!!.performClick()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            AppStart.texts(activity).containsAll(listOf("Keine Verbindung", "Für diese Funktion ist eine Internetverbindung nötig."))
        })

        ConnectionMonitor.getInstance().onPingResult("success")
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            "Keine Verbindung" !in AppStart.texts(activity) && AppStart.texts(activity).containsAll(listOf("Alle Rechnungen sind bezahlt.", "812.40"))
        })
    }
}
