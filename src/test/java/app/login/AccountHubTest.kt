package app.login

import app.list.FragmentId
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * The drawer's "Mein Konto" shows the logged-in user above the access data cards and the card
 * of the connected customer numbers, which opens the list of the account's other customers.
 */
@RunWith(AppTestRunner::class)
class AccountHubTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun accountHubShowsTheUserAndOpensTheConnectedCustomers()
    {
        val activity = AppStart.launch()
        Screens.online(activity)
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { AppLogin.loggedIn() })

        activity.onDrawerItemSelected(FragmentId.FRAGMENT_M2GO_LOGOUT.id.toLong())
        AppStart.idle()
        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf(AppLogin.USER, "Zugangsdaten", "E-Mail-Adresse ändern", "Passwort ändern", "Konto löschen", "Verbundene Kundennummern")))

        AppLogin.clickable(activity.window.decorView, "Verbundene Kundennummern")!!.performClick()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppStart.texts(activity).any { "100002" in it } })
    }
}
