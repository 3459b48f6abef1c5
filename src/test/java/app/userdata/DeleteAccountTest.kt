/*
 * Opens "Mein Konto" > "Konto löschen", presses the delete button and confirms in the fragment's
 * own dialog. It then polls until the backend has no account with the logged-in user name and the
 * screen shows "Konto gelöscht".
 */
package app.userdata

import app.login.AppLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppStart
import start.AppTestRunner

/** "Mein Konto", "Konto löschen": after the confirmation the account is removed on the server. */
@RunWith(AppTestRunner::class)
class DeleteAccountTest
{
    private val backend = AppStart.backend()
    private val accounts get() = backend.state.getAsJsonArray("customers")[0].asJsonObject.getAsJsonArray("accounts")

    @After
    fun stop() = backend.stop()

    @Test
    fun confirmedDeletionRemovesAccount()
    {
        val activity = UserDataScreens.openAccount("Konto löschen")
        assertTrue(UserDataScreens.click(activity.window.decorView, "Konto endgültig löschen"))
        AppStart.idle()
        // single() fails unless exactly one AccountInfoFragment is attached. The idle above lets
        // the click be processed before confirmDialog is read.
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<AccountInfoFragment>().single()
        assertTrue(UserDataScreens.click(screen.confirmDialog!!.dialog!!.window!!.decorView, "OK"))
        assertTrue(accounts.toString(), AppLogin.await { accounts.none { it.asJsonObject.get("username").asString == AppLogin.USER } })
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { "Konto gelöscht" in AppStart.texts(activity) })
    }
}
