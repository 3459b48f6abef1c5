/*
 * Opens "Mein Konto" > "E-Mail-Adresse ändern", enters the same new login name in both fields and
 * saves. It then polls until the first account in the backend carries that name as its username.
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

/** "Mein Konto", "E-Mail-Adresse ändern": the new login name, entered twice, is set on the server. */
@RunWith(AppTestRunner::class)
class UserNameChangeTest
{
    private val backend = AppStart.backend()
    private val account get() = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("accounts")[0].asJsonObject

    @After
    fun stop() = backend.stop()

    @Test
    fun newLoginNameIsSet()
    {
        val activity = UserDataScreens.openAccount("E-Mail-Adresse ändern")
        UserDataScreens.input(activity, R.id.m2go_user_data_004_5_new_username).value = "anna.berg@example.org"
        UserDataScreens.input(activity, R.id.m2go_user_data_004_5_new_username_confirm).value = "anna.berg@example.org"
        // Saved only after both inputs hold the same value. The await then re-reads the account
        // through the getter on each poll.
        assertTrue(UserDataScreens.click(activity.window.decorView, "Speichern"))
        assertTrue(account.toString(), AppLogin.await { account.get("username").asString == "anna.berg@example.org" })
    }
}
