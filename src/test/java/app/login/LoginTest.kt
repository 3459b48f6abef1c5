package app.login

import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The stub backend's customer logs in from the drawer and lands on the home screen, logged in, told so by a message. */
@RunWith(AppTestRunner::class)
class LoginTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun customerLogsInFromTheDrawerToTheHomeScreen()
    {
        val activity = AppStart.launch()
        AppLogin.logIn(activity)

        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.loggedIn() })
        assertTrue(AppStart.texts(activity).toString(), AppStart.texts(activity).containsAll(listOf("Zählerstand", "Rechnungen")))
        // the success message is no error: no "Fehler" dialog with a report button
        assertFalse(AppStart.texts(activity).toString(), "Fehler" in AppStart.texts(activity))
    }
}
