package app.userdata

import app.login.AppLogin
import connection.ConnectionMonitor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * The header of the user-data screen: a user without connected customers (customer 100002 of the
 * stub data) sees the name and customer number of the customer whose data follow.
 */
@RunWith(AppTestRunner::class)
class UserHeaderTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun headerShowsNameAndCustomerNumber()
    {
        backend.state.getAsJsonArray("customers")[1].asJsonObject.addProperty("terms_confirmed", "true")
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        AppLogin.logIn(activity, "karl.huber@example.org", "Wasser2026!")
        assertTrue(AppLogin.await { AppLogin.loggedIn() })
        AppStart.idle()
        assertTrue(UserDataScreens.click(activity.window.decorView, "Meine Daten"))

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Kundennummer 100002" in AppStart.texts(activity) })
        assertTrue(AppStart.texts(activity).toString(), "Karl Huber" in AppStart.texts(activity))
    }
}
