package app.session

import app.auth.LoginCredentials
import app.login.AppLogin
import app.login.PdfFragment
import app.login.Screens
import at.lansarix.android.app.ApplicationImpl
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * With a login saved by an earlier start, the app logs in by itself once it is online and says
 * so; a customer whose terms must be confirmed again gets the terms screen instead.
 */
@RunWith(AppTestRunner::class)
class AutoLoginTest
{
    companion object
    {
        // One stub backend for the class: the app keeps its backend address for the whole run.
        val backend by lazy { AppStart.backend() }
    }

    @Test
    fun savedLoginLogsInByItselfWhenOnline()
    {
        customer().addProperty("terms_confirmed", "true")
        val sessions = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        // the login an earlier start saved, as the declined biometric offer stores it
        sessions.saveAutoLogin(kotlin.jvm.internal.x_2.p() as ApplicationImpl, LoginCredentials(AppLogin.USER, AppLogin.PASSWORD), null)

        val activity = AppStart.launch()
        Screens.online(activity)

        assertTrue(AppLogin.await { sessions.getState()?.loggedIn == true && AppLogin.loggedIn() })
        assertTrue(AppStart.texts(activity).toString(), "Online-Kunde werden" in AppStart.texts(activity))
    }

    @Test
    fun savedLoginOpensTheTermsWhenTheyChanged()
    {
        customer().addProperty("terms_confirmed", "false")
        val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
        app.getCustomerSessionManager().saveAutoLogin(app, LoginCredentials(AppLogin.USER, AppLogin.PASSWORD), null)

        val activity = AppStart.launch()
        Screens.online(activity)

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await {
            activity.fragmentNavigator.currentFragment is PdfFragment && AppLogin.clickable(activity.window.decorView, "Akzeptieren") != null
        })
    }

    private fun customer() = backend.state.getAsJsonArray("customers")[0].asJsonObject
}
