package app.session

import app.auth.LoginCredentials
import app.login.AppLogin
import app.login.Screens
import at.lansarix.android.app.ApplicationImpl
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** L3: with a login saved by an earlier start, the app logs in by itself once it is online. */
@RunWith(AppTestRunner::class)
class AutoLoginTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun savedLoginLogsInByItselfWhenOnline()
    {
        val sessions = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        // the login an earlier start saved, as the declined biometric offer stores it (L2)
        sessions.saveAutoLogin(kotlin.jvm.internal.x_2.p() as ApplicationImpl, LoginCredentials(AppLogin.USER, AppLogin.PASSWORD), null)

        val activity = AppStart.launch()
        Screens.online(activity)

        assertTrue(AppLogin.await { sessions.getState()?.loggedIn == true })
        assertTrue(AppStart.texts(activity).toString(), "Online-Kunde werden" in AppStart.texts(activity))
    }
}
