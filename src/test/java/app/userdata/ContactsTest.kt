/*
 * Opens the "Telefon" card and polls the screen's texts until the stored e-mail contact shows up.
 */
package app.userdata

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** "Meine Daten", card "Telefon": the customer's contact entries are listed. */
@RunWith(AppTestRunner::class)
class ContactsTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun contactEntriesAreListed()
    {
        val activity = UserDataScreens.open("Telefon")
        // The await retries the check, because the list can fill in after the card opens.
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "anna.maier@example.org" in AppStart.texts(activity) })
    }
}
