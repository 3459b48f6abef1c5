/*
 * Checks that the first visit to the "Zahlscheine" tile in a freshly started app shows an
 * introduction.
 */
package app.jaltanex

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** The logged-in customer opens the down-payment overview from the home tile "Zahlscheine". */
@RunWith(AppTestRunner::class)
class WalletTutorialTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun firstVisitShowsTutorial()
    {
        val activity = AppLogin.openTile("Zahlscheine")

        // The wait repeats until the title and the text both show at once, or gives up after
        // await's default 30 seconds.
        val shown = AppLogin.await { AppStart.texts(activity).containsAll(listOf("Einführung", "Hier sehen Sie Ihre Zahlscheine.")) }
        assertTrue(AppStart.texts(activity).toString(), shown)
    }
}
