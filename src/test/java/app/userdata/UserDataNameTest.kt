package app.userdata

import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** U2: the card "Persönliche Daten" shows the names; a new birthdate is sent to the server. */
@RunWith(AppTestRunner::class)
class UserDataNameTest
{
    private val backend = AppStart.backend()
    private val customer get() = backend.state.getAsJsonArray("customers")[0].asJsonObject

    @After
    fun stop() = backend.stop()

    @Test
    fun birthdateIsSaved()
    {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val activity = UserDataScreens.open("Persönliche Daten")
        println("TEXTS " + AppStart.texts(activity))
        assertEquals("Anna", UserDataScreens.input(activity, R.id.m2go_user_data_004_7_first_name).value)
        assertEquals("Maier", UserDataScreens.input(activity, R.id.m2go_user_data_004_7_last_name).value)
        UserDataScreens.input(activity, R.id.m2go_user_data_004_7_birthdate).value = "01.02.1981"
        assertTrue(UserDataScreens.click(activity.window.decorView, "Speichern"))
        assertTrue(customer.toString(), AppLogin.await { customer.get("birthdate").asString.contains("1981") })
    }
}
