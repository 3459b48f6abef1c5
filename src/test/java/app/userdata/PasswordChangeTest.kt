/*
 * Opens "Mein Konto" > "Passwort ändern", enters the same new password in both fields and saves.
 * It then polls until the first account of the first customer in the backend holds that password.
 */
package app.userdata

import app.login.AppLogin
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** "Mein Konto", "Passwort ändern": the new password, entered twice, is set on the server. */
@RunWith(AppTestRunner::class)
class PasswordChangeTest
{
    private val backend = AppStart.backend()
    private val account get() = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("accounts")[0].asJsonObject

    @After
    fun stop() = backend.stop()

    @Test
    fun newPasswordIsSet()
    {
        val activity = UserDataScreens.openAccount("Passwort ändern")
        UserDataScreens.input(activity, R.id.m2go_user_data_004_6_new_password).value = "Regen2027!"
        UserDataScreens.input(activity, R.id.m2go_user_data_004_6_new_password_confirm).value = "Regen2027!"
        // The click returns false if no shown view holds the text "Speichern", and the assertion
        // then fails.
        assertTrue(UserDataScreens.click(activity.window.decorView, "Speichern"))
        assertTrue(account.toString(), AppLogin.await { account.get("password").asString == "Regen2027!" })
    }
}
