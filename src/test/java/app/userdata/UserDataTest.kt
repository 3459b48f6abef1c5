/*
 * Logs in, opens "Meine Daten" without choosing a card, and checks that the five card titles are
 * all among the screen's texts.
 */
package app.userdata

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** After the login, the home tile "Meine Daten" shows the user-data cards. */
@RunWith(AppTestRunner::class)
class UserDataTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun overviewShowsCards()
    {
        val activity = UserDataScreens.open(null)
        val texts = AppStart.texts(activity)
        // containsAll ignores order and any extra texts on the screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Persönliche Daten", "Telefon", "Adresse", "Bankverbindung", "Einwilligungen")))
    }
}
