package app.userdata

import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/**
 * U2: the card "Persönliche Daten" shows the customer's first name and surname in their fields
 * (the screen builder keeps the birthdate field hidden, and the name change is not sent).
 */
@RunWith(AppTestRunner::class)
class UserDataNameTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun namesAreShown()
    {
        val activity = UserDataScreens.open("Persönliche Daten")
        assertEquals("Anna", UserDataScreens.input(activity, R.id.m2go_user_data_004_7_first_name).value)
        assertEquals("Maier", UserDataScreens.input(activity, R.id.m2go_user_data_004_7_last_name).value)
    }
}
